/*
 * Copy strategy for two nodes in the same Dropbox storage, done entirely on the server with one
 * copy request, so no bytes pass through the device and no progress is reported.
 */
package com.meltavex.storage.storage.dropbox.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dropbox.core.v2.DbxClientV2;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseSynchronouslyCopyOperation;
import com.meltavex.storage.storage.dropbox.operation.DropboxUtils;

public class CopyDropboxToSameDropbox extends BaseSynchronouslyCopyOperation {

    private final DbxClientV2 mClient;

    public CopyDropboxToSameDropbox(DbxClientV2 client) {
        this.mClient = client;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node targetNode) {
        // Only the storage identifiers are compared, so both nodes must belong to the same storage
        // instance.
        return sourceNode.getStorageIdentifier().equals(targetNode.getStorageIdentifier());
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node sourceNode, @NonNull FileStorage.Node targetNode, @Nullable FileStorage.CopyOperation.Listener listener, String parentDirPath) throws Exception {
        final String targetPath = DropboxUtils.generateChildPath(targetNode, sourceNode.getName());

        // With autorename, Dropbox picks a new name when targetPath is taken instead of failing;
        // e.g. source "a.txt" copied into "/docs" targets "/docs/a.txt".
        mClient.files().copyBuilder(sourceNode.getPath(), targetPath).withAutorename(true).start();
    }
}
