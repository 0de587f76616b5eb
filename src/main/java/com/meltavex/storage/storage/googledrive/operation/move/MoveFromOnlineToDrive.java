/*
 * Moves a file or folder from the "Online" storage into Google Drive by delegating the transfer to
 * a remote service, and reports completion as a Single. It is the reverse direction of the
 * Drive-to-Online operation. Here the source side provides the access token, and the Drive
 * destination is the node whose path is converted. canHandle checks both storage types and that
 * the source resolver belongs to the source node. A successful response becomes an empty move
 * result.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromOnlineToDrive extends BaseMoveOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromOnlineToDrive(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // The source resolver check ties the operation to the account that owns the Online source.
        return "Online".equals(src.getStorageIdentifier().getType())
                && "Google Drive".equals(dst.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(src);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node src, FileStorage.Node dst,
                                                         FileStorage.MoveOperation.Listener listener,
                                                         String conflictResolver) {
        // The source path is used as it is, while only the Drive destination needs conversion.
        String srcNodePath = src.getPath();
        String srcNodeName = src.getName();
        // The source token lets the service read from the Online storage.
        String srcNodeToken = srcTokenResolver.getAccessToken();
        String dstNodePath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dst);
        if (src.isFolder()) {
            // Folder and file sources use separate endpoints, and both map any successful response
            // to an empty result.
            return driveService.moveFolderFromOnlineToDrive(srcNodePath, srcNodeName,
                    srcNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        } else {
            return driveService.moveFileFromOnlineToDrive(srcNodePath, srcNodeName,
                    srcNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        }
    }
}
