/*
 * Moves a Google Drive file or folder into the "Online" storage through a remote service call,
 * returned as a single asynchronous result. canHandle accepts the pair only when the types match
 * and the source token resolver belongs to the Drive source. move converts the Drive node into the
 * service's path form and takes the destination's access token. It then calls the file or folder
 * endpoint depending on the source. The service does the transfer, so no listener progress is
 * reported here.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDriveToOnline extends BaseMoveOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDriveToOnline(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // All three conditions must hold; a Drive source that belongs to a different account's
        // resolver is rejected.
        return "Google Drive".equals(src.getStorageIdentifier().getType())
                && "Online".equals(dst.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(src);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node src, FileStorage.Node dst,
                                                         FileStorage.MoveOperation.Listener listener,
                                                         String conflictResolver) {
        // Drive nodes go through the helper conversion, while the destination path is used as it
        // is.
        String srcNodePath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String srcNodeName = src.getName();
        // The token comes from the destination side, because the service must write into that
        // storage.
        String dstNodeToken = dstTokenResolver.getAccessToken();
        String dstNodePath = dst.getPath();
        if (src.isFolder()) {
            // The response body is discarded; a successful call maps to an empty result built from
            // src and dst.
            return driveService.moveFolderFromDriveToOnline(srcNodePath, srcNodeName,
                    dstNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        } else {
            return driveService.moveFileFromDriveToOnline(srcNodePath, srcNodeName,
                    dstNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        }
    }
}
