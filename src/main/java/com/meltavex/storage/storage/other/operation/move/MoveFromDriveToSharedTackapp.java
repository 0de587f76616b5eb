/*
 * Moves a Google Drive node into SharedTackapp storage through the Drive service proxy. canHandle
 * accepts any Drive source with a SharedTackapp destination. move sends the source in Meltavex
 * path form plus the destination's parent path and path as stored, and chooses the folder or file
 * proxy call by srcNode.isFolder(). Whatever the proxy emits is mapped to an empty move result
 * naming both nodes.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDriveToSharedTackapp extends BaseMoveOperation {

    private DriveFileServiceProxy googleDriveService;

    public MoveFromDriveToSharedTackapp(final DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // The destination type is checked first. Both comparisons are exact string matches, so a
        // type spelled with different case, such as "sharedtackapp", is not handled here.
        return "SharedTackapp".equals(dstNode.getStorageIdentifier().getType()) &&
                "Google Drive".equals(srcNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            final FileStorage.Node srcNode,
            final FileStorage.Node dstNode,
            final FileStorage.MoveOperation.Listener listener,
            final String opsId) {
        String command = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        String dstNodeToken = dstNode.getParentPath();
        String dstNodePath = dstNode.getPath();

        // Folders and files go to separate proxy methods that take the same five arguments in the
        // same order. A node whose isFolder() returns false is always sent as a file.
        if (srcNode.isFolder()) {
            return googleDriveService
                    .moveFolderFromDriveToSharedTackapp(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return googleDriveService
                .moveFileFromDriveToSharedTackapp(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
