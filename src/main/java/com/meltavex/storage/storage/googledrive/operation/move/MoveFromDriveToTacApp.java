/*
 * Sends a Google Drive file or folder to the storage typed "Tackapp" through a remote service,
 * with the outcome delivered as a Single. canHandle requires the two storage types and that the
 * source resolver owns the Drive node. move builds the arguments, which are the converted Drive
 * path, the source name, the destination token and path, and the conflict resolver. It then picks
 * the folder or file endpoint. Each successful response is turned into an empty move result.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDriveToTacApp extends BaseMoveOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDriveToTacApp(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // The type strings are matched exactly, so any change to them must follow the storage
        // identifiers.
        return "Google Drive".equals(src.getStorageIdentifier().getType())
                && "Tackapp".equals(dst.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(src);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node src, FileStorage.Node dst,
                                                         FileStorage.MoveOperation.Listener listener,
                                                         String conflictResolver) {
        // The Drive path is rewritten into the form the service expects, and the destination path
        // is passed unchanged.
        String srcNodePath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String srcNodeName = src.getName();
        // The destination's token is sent because the service writes on that side.
        String dstNodeToken = dstTokenResolver.getAccessToken();
        String dstNodePath = dst.getPath();
        if (src.isFolder()) {
            // The choice between the folder and file endpoints depends only on the source; the
            // service's response content is not used beyond signalling success.
            return driveService.moveFolderFromDriveToTackapp(srcNodePath, srcNodeName,
                    dstNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        } else {
            return driveService.moveFileFromDriveToTackapp(srcNodePath, srcNodeName,
                    dstNodeToken, dstNodePath, conflictResolver)
                    .map(response -> createEmptyMoveResult(src, dst));
        }
    }
}
