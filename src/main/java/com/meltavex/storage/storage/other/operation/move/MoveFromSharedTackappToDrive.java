/*
 * Moves a SharedTackapp node into Google Drive through the Drive service proxy. canHandle matches
 * on the two type strings only. move takes the source path and its parent path as stored, and
 * builds an auth string by prefixing that parent path with "akey:". It converts the Drive
 * destination to the Meltavex form, calls the folder or file proxy method by srcNode.isFolder(),
 * and turns the reply into an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromSharedTackappToDrive extends BaseMoveOperation {

    private DriveFileServiceProxy googleDriveService;

    public MoveFromSharedTackappToDrive(final DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // No resolver is involved, so every SharedTackapp source with a Google Drive destination
        // matches.
        return "SharedTackapp".equals(srcNode.getStorageIdentifier().getType()) &&
                "Google Drive".equals(dstNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(final FileStorage.Node srcNode,
                                                               final FileStorage.Node dstNode,
                                                               final FileStorage.MoveOperation.Listener listener,
                                                               final String opsId) {
        String command = srcNode.getPath();
        String srcNodeLabel = srcNode.getName();
        // The parent path is read from the source node, not the destination. It is sent both as is
        // and inside the auth string below.
        String dstToken = srcNode.getParentPath();
        // Worked example: a source parent path of "/team/x" gives the auth string "akey:/team/x".
        // A null parent path would give "akey:null" through string concatenation.
        String dstTokenAuth = "akey:" + dstToken;
        String dstPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dstNode);

        if (srcNode.isFolder()) {
            return googleDriveService
                    .moveFolderFromSharedTackappToDrive(command,
                            srcNodeLabel,
                            dstToken,
                            dstTokenAuth,
                            dstPath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return googleDriveService
                .moveFileFromSharedTackappToDrive(command,
                        srcNodeLabel,
                        dstToken,
                        dstTokenAuth,
                        dstPath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
