/*
 * Moves a node from the shared storage into a Google Drive folder with one remote call through the
 * Drive service proxy. canHandle selects this operation by the two storage types. move picks the
 * folder or file request from node.isFolder(). The service reply is discarded and replaced by an
 * empty result for the same node and destination.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.shared.SharedFileStorage;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromSharedToDrive extends BaseMoveOperation {
    private DriveFileServiceProxy googleDriveService;

    public MoveFromSharedToDrive(DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dest) {
        // Compares exact type strings, so only a Shared source and a destination typed "Google
        // Drive" match; a null type on either side yields false.
        return SharedFileStorage.STORAGE_TYPE.equals(node.getStorageIdentifier().getType())
                && "Google Drive".equals(dest.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node node, FileStorage.Node destFolder,
            FileStorage.MoveOperation.Listener listener, String sessionId) {
        String objectPath = node.getPath();
        String objectName = node.getName();
        // The shared node's parent path serves as the user id, and the same value prefixed with
        // "shareuser_id:" becomes the share user id; for parent path "u42" that is
        // "shareuser_id:u42".
        String userId = node.getParentPath();
        String shareUserId = "shareuser_id:" + userId;
        String destMeltavexPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(destFolder);
        if (node.isFolder()) {
            return googleDriveService
                    .moveFolderFromSharedToDrive(objectPath, objectName, userId, shareUserId, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        } else {
            return googleDriveService
                    .moveFileFromSharedToDrive(objectPath, objectName, userId, shareUserId, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        }
    }
}
