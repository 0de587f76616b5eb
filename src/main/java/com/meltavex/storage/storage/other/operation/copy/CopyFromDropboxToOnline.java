/*
 * Copies a Dropbox file or folder into an online storage through the Dropbox service proxy.
 * canHandle requires a "DropBox" source matched by srcTokenResolver and a destination whose type
 * equals OnlineFileStorage.STORAGE_TYPE. copy converts the source path, then sends the source name
 * and token along with two destination strings. The first is the destination resolver's token and
 * the second is the destination node's path. The folder or file call is chosen by src.isFolder(),
 * and the reply becomes an empty copy result for the pair.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.online.OnlineFileStorage;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDropboxToOnline extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;

    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;


    public CopyFromDropboxToOnline(DropboxFileServiceProxy dropboxService, TokenResolver srcTokenResolver, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {

        return "DropBox".equals(src.getStorageIdentifier().getType()) &&
                OnlineFileStorage.STORAGE_TYPE.equals(dst.getStorageIdentifier().getType()) &&
                srcTokenResolver.isForNode(src);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src,
                                                         @NonNull FileStorage.Node dst,
                                                         @NonNull FileStorage.CopyOperation.Listener listener,
                                                         String destName


    ) {

        String dropboxPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(src);
        String dropboxName = src.getName();
        String accessToken = srcTokenResolver.getAccessToken();

        // When dstTokenResolver is the one built by OnlineFileStorage, this value is "storage_id:"
        // plus the storage id. For that storage's root node, the path holds the root folder id.
        String stgIdFrom = dstTokenResolver.getAccessToken();
        String stgFolderIdTo = dst.getPath();

        
        if (src.isFolder()){
            // destName goes through unchanged as the last argument. Any service error propagates
            // through map to the caller.
            return dropboxService.copyFolderFromDropboxToOnline(dropboxPath, dropboxName, accessToken, stgIdFrom, stgFolderIdTo, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return dropboxService.copyFileFromDropboxToOnline(dropboxPath, dropboxName, accessToken, stgIdFrom, stgFolderIdTo, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        }
    }
}
