/*
 * Copies a Dropbox file or folder into a "SharedTackapp" destination through the Dropbox service
 * proxy. The flow mirrors the "Shared" copy but calls the SharedTackapp service methods. canHandle
 * checks only the two type strings. copy converts the source path and sends the source name and
 * the destination parent path. It adds the destination resolver's token, the destination's full
 * path and the caller's destName. The folder or file call is chosen by src.isFolder(), and the
 * reply becomes an empty copy result for the pair.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDropboxToSharedTackapp extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;

    private TokenResolver dstTokenResolver;


    public CopyFromDropboxToSharedTackapp(DropboxFileServiceProxy dropboxService, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        return "SharedTackapp".equals(dst.getStorageIdentifier().getType()) &&
               "DropBox".equals(src.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src,
                                                         @NonNull FileStorage.Node dst,
                                                         @Nullable FileStorage.CopyOperation.Listener listener,
                                                         String destName


    ) {

        String dropboxPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(src);
        String dropboxName = src.getName();

        String stgMgoUploadPath = dst.getParentPath();

        // The token comes from the destination resolver, and no source token is sent. Neither node
        // is checked against a resolver beforehand.
        String stgAccessToken = dstTokenResolver.getAccessToken();
        String stgMgoUploadName = dst.getPath();

        
        if(src.isFolder()){
            // The parent path precedes the token and the node path follows it. destName is
            // forwarded unchanged.
            return dropboxService.copyFolderFromDropboxToSharedTackapp(dropboxPath, dropboxName, stgMgoUploadPath, stgAccessToken, stgMgoUploadName, destName)
                             .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return dropboxService.copyFileFromDropboxToSharedTackapp(dropboxPath, dropboxName, stgMgoUploadPath, stgAccessToken, stgMgoUploadName, destName)
                             .map(ignored -> createEmptyCopyResult(src, dst));
        }



    }
}
