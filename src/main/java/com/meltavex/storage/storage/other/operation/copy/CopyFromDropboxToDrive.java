/*
 * Copies a Dropbox file or folder into a Google Drive folder through the Dropbox service proxy.
 * canHandle requires the types "DropBox" and "Google Drive" and checks only the source node
 * against srcTokenResolver. copy converts the source Dropbox path and the destination Drive path
 * with MeltavexApiUtils. It then sends the source name, the source token and the caller's destName
 * to the folder or file call chosen by src.isFolder(). The reply is mapped to an empty copy
 * result.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDropboxToDrive extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;

    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;


    public CopyFromDropboxToDrive(DropboxFileServiceProxy dropboxService, TokenResolver srcTokenResolver, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // No destination resolver check is made, so any Drive node passes once the source matches.
        return "DropBox".equals(src.getStorageIdentifier().getType()) &&
               "Google Drive".equals(dst.getStorageIdentifier().getType()) &&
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
        // This token comes from the resolver that canHandle matched against src, so it belongs to
        // the source's storage.
        String accessToken = srcTokenResolver.getAccessToken();

        String driveDstPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dst);

        
        if (src.isFolder()){
            // destName is forwarded unchanged as the last argument in both branches.
            return dropboxService.copyFolderFromDropboxToDrive(dropboxPath, dropboxName, accessToken, driveDstPath, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return dropboxService.copyFileFromDropboxToDrive(dropboxPath, dropboxName, accessToken, driveDstPath, destName)
                    .map(ignored -> createEmptyCopyResult(src, dst));
        }
    }
}
