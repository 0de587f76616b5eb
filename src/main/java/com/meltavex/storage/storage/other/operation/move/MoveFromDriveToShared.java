/*
 * Moves a Google Drive node into Shared storage through the Drive service proxy. canHandle matches
 * on the two storage type strings alone. move passes the source path in Meltavex form, the node
 * name, and the destination's parent path and own path as stored. It calls the proxy's folder or
 * file method depending on srcNode.isFolder(), and maps whatever the proxy emits to an empty move
 * result for the two nodes.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDriveToShared extends BaseMoveOperation{

    private DriveFileServiceProxy googleDriveService;

    public MoveFromDriveToShared(final DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Only the type strings are compared, and they are compared exactly, so every Drive source
        // paired with a Shared destination qualifies. No account or token check is made on either
        // side.
        return "Shared".equals(dstNode.getStorageIdentifier().getType()) &&
                "Google Drive".equals(srcNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            @NonNull final FileStorage.Node srcNode,
            @NonNull final FileStorage.Node dstNode,
            @Nullable final FileStorage.MoveOperation.Listener listener,
            final String opsId) {
        String command = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        // The destination's parent path is sent in the token slot of the proxy call, unconverted,
        // just as the destination path below is.
        String dstNodeToken = dstNode.getParentPath();
        String dstNodePath = dstNode.getPath();

        if (srcNode.isFolder()){
            return googleDriveService
                    .moveFolderFromDriveToShared(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return googleDriveService
                .moveFileFromDriveToShared(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
