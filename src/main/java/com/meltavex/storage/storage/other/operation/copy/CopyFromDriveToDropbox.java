/*
 * Copies a Google Drive file or folder into a Dropbox folder by delegating the transfer to the
 * Drive service proxy. canHandle accepts a pair only when the type strings are "Google Drive" and
 * "DropBox" and each node's storage id matches its resolver. copy converts both node paths with
 * MeltavexApiUtils and passes the destination token. It then calls the folder or file variant
 * according to src.isFolder(). The service reply is discarded and mapped to an empty result for
 * the pair, so service errors reach the caller unchanged through the returned Single.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDriveToDropbox extends BaseCopyOperation {

    private DriveFileServiceProxy googleDriveService;

    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;


    public CopyFromDriveToDropbox(DriveFileServiceProxy googleDriveService, TokenResolver srcTokenResolver, TokenResolver dstTokenResolver) {
        this.googleDriveService = googleDriveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // Both the source and the destination are checked against their resolvers.
        return "Google Drive".equals(src.getStorageIdentifier().getType()) &&
               "DropBox".equals(dst.getStorageIdentifier().getType())  &&
               srcTokenResolver.isForNode(src) &&
               dstTokenResolver.isForNode(dst);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src,
                                                         @NonNull FileStorage.Node dst,
                                                         @NonNull FileStorage.CopyOperation.Listener listener,
                                                         String dropboxName


    ) {
        String driveSrcPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String driveSrcName = src.getName();
        // Only the destination token is fetched, and no source token is passed to the service. The
        // listener argument is not consulted.
        String destAccessToken = dstTokenResolver.getAccessToken();

        String dropboxPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dst);
        
        
        if (src.isFolder()){
            // The caller's dropboxName string is forwarded unchanged as the last argument to
            // either service call.
            return googleDriveService.copyFolderFromDriveToDropbox(driveSrcPath, driveSrcName, destAccessToken, dropboxPath, dropboxName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return googleDriveService.copyFileFromDriveToDropbox(driveSrcPath, driveSrcName, destAccessToken, dropboxPath, dropboxName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        }
    }
}
