/*
 * Copies a Dropbox file or folder into a "Tackapp" storage through the Dropbox service proxy.
 * canHandle requires a "DropBox" source matched by srcTokenResolver and a "Tackapp" destination
 * type. copy converts the source path and sends the source name and source token. It adds the
 * destination resolver's token, the destination node's path and the caller's destName, calling the
 * folder or file variant according to src.isFolder(). The argument shape matches the
 * Dropbox-to-online copy, only with the Tackapp service methods, and the reply is mapped to an
 * empty copy result.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDropboxToTackapp extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;

    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;


    public CopyFromDropboxToTackapp(DropboxFileServiceProxy dropboxService, TokenResolver srcTokenResolver, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {

        // Only the source is matched against a resolver, so any node typed "Tackapp" is accepted
        // as the destination.
        return "DropBox".equals(src.getStorageIdentifier().getType()) &&
                "Tackapp".equals(dst.getStorageIdentifier().getType()) &&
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

        // The destination resolver's token goes in the storage slot of the call, while the
        // destination node's path goes in the folder slot.
        String stgIdFrom = dstTokenResolver.getAccessToken();
        String stgFolderIdTo = dst.getPath();


        
        if (src.isFolder()){
            // destName is passed through unchanged. Errors from either service call reach the
            // caller through the returned Single.
            return dropboxService.copyFolderFromDropboxToTackapp(dropboxPath, dropboxName, accessToken, stgIdFrom, stgFolderIdTo, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return dropboxService.copyFileFromDropboxToTackapp(dropboxPath, dropboxName, accessToken, stgIdFrom, stgFolderIdTo, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        }
    }
}
