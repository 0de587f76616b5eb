/*
 * Copies a Google Drive file or folder into a "SharedTackapp" destination through the Drive
 * service proxy. The flow matches the "Shared" copy, but the SharedTackapp service methods are
 * called. canHandle checks only the two type strings, and no token is read. The source path is
 * converted with MeltavexApiUtils, while the destination is sent as its parent path plus its own
 * path. src.isFolder() chooses the folder or file call, and the reply becomes an empty copy result
 * for the pair.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDriveToSharedTackapp extends BaseCopyOperation {

    private DriveFileServiceProxy googleDriveService;


    public CopyFromDriveToSharedTackapp(DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        return "SharedTackapp".equals(dst.getStorageIdentifier().getType()) &&
               "Google Drive".equals(src.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src,
                                                         @NonNull FileStorage.Node dst,
                                                         @Nullable FileStorage.CopyOperation.Listener listener,
                                                         String dropboxName


    ) {


        String driveSrcPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String driveSrcName = src.getName();


        String stgMgoUploadPath = dst.getParentPath();
        // The destination node's full path is sent in the upload-name slot, paired with its parent
        // path.
        String stgMgoUploadName =  dst.getPath();


        if(src.isFolder()){
            // The final caller-supplied string reaches the service unchanged. Errors from either
            // call pass straight through the returned Single.
            return googleDriveService.copyFolderFromDriveToSharedTackapp(driveSrcPath, driveSrcName, stgMgoUploadPath, stgMgoUploadName, dropboxName)
                             .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return googleDriveService.copyFileFromDriveToSharedTackapp(driveSrcPath, driveSrcName, stgMgoUploadPath, stgMgoUploadName, dropboxName)
                             .map(ignored -> createEmptyCopyResult(src, dst));
        }



    }
}
