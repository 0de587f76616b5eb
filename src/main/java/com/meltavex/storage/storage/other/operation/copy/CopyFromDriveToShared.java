/*
 * Copies a Google Drive file or folder into a "Shared" destination through the Drive service
 * proxy. canHandle checks only the two type strings, with no resolver check. copy passes no token
 * at all. The source path is converted with MeltavexApiUtils, while the destination is described
 * by its parent path and its own path. The folder or file call is chosen by src.isFolder(), and
 * the reply is replaced by an empty copy result for the pair.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDriveToShared extends BaseCopyOperation {

    private DriveFileServiceProxy googleDriveService;


    public CopyFromDriveToShared(DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        return "Shared".equals(dst.getStorageIdentifier().getType()) &&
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
        // The destination node's full path, not its name, fills the upload-name slot next to its
        // parent path.
        String stgMgoUploadName =  dst.getPath();
        

        if(src.isFolder()){
            // The final caller-supplied string is forwarded unchanged in both branches. A service
            // error propagates through map untouched.
            return googleDriveService.copyFolderFromDriveToShared( driveSrcPath, driveSrcName, stgMgoUploadPath, stgMgoUploadName, dropboxName )
                             .map(ignored -> createEmptyCopyResult(src, dst));
        } else {
            return googleDriveService.copyFileFromDriveToShared( driveSrcPath, driveSrcName, stgMgoUploadPath, stgMgoUploadName, dropboxName)
                             .map(ignored -> createEmptyCopyResult(src, dst));
        }



    }
}
