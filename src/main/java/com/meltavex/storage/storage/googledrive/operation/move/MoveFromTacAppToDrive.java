/*
 * Transfers a file or folder from the storage typed "Tackapp" into Google Drive through a remote
 * service, returning the outcome as a Single. canHandle requires the source type, a Drive
 * destination and a source resolver that matches the source node. move sends the raw source path
 * and name together with the source token. It also sends the destination Drive path, converted by
 * the helper, and the conflict resolver. The folder or file endpoint is chosen from the source.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromTacAppToDrive extends BaseMoveOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromTacAppToDrive(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // All three conditions must be true; a source owned by another resolver is left for a
        // different operation.
        return "Tackapp".equals(src.getStorageIdentifier().getType())
                && "Google Drive".equals(dst.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(src);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node src, FileStorage.Node dst,
                                                         FileStorage.MoveOperation.Listener listener,
                                                         String conflictResolver) {
        // The source path is kept raw because only Drive paths go through the helper conversion.
        String srcNodePath = src.getPath();
        String srcNodeName = src.getName();
        // The token is taken from the source resolver so the service can read the item being
        // moved.
        String srcNodeToken = srcTokenResolver.getAccessToken();
        String dstNodePath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dst);
        if (src.isFolder()) {
            // Whatever the service returns is replaced by an empty result built from src and dst
            // once the call succeeds.
            return driveService.moveFolderFromTackappToDrive(srcNodePath, srcNodeName,
                    srcNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        } else {
            return driveService.moveFileFromTackappToDrive(srcNodePath, srcNodeName,
                    srcNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        }
    }
}
