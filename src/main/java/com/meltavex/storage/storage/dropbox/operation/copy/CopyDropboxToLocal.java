/*
 * Copy strategy for a Dropbox source and a local file-system target: canHandle matches the two
 * storage-type strings, and synchronouslyCopy hands the whole download to
 * DropboxUtils.copyFileFromDropboxToLocal using the shared client.
 */
package com.meltavex.storage.storage.dropbox.operation.copy;

import android.support.annotation.NonNull;

import com.dropbox.core.v2.DbxClientV2;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseSynchronouslyCopyOperation;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;

public class CopyDropboxToLocal extends BaseSynchronouslyCopyOperation {

    private final DbxClientV2 mClient;

    public CopyDropboxToLocal(DbxClientV2 client) {
        this.mClient = client;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node targetNode) {
        // Exact, case-sensitive matches on the type strings "DropBox" and "LocalFileSystem".
        return sourceNode.getStorageType().equals("DropBox")
                && targetNode.getStorageType().equals("LocalFileSystem");
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node targetNode, @NonNull FileStorage.CopyOperation.Listener listener, String parentDirPath)
            throws Exception {
        DropboxUtils.copyFileFromDropboxToLocal(mClient, sourceNode, targetNode, listener, parentDirPath);
    }

}
