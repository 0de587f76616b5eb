/*
 * Moves a node from the shared storage into a Dropbox folder with one call on the Dropbox service
 * proxy. canHandle matches on storage types only, and move gathers the source path, name, sharing
 * user and destination access token, then sends the folder or file request. Whatever the service
 * returns is mapped to an empty move result for the node and destination.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.shared.SharedFileStorage;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromSharedToDropbox extends BaseMoveOperation {
    private DropboxFileServiceProxy dropboxService;
    private TokenResolver dstTokenResolver;

    public MoveFromSharedToDropbox(DropboxFileServiceProxy dropboxService, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dest) {
        // Only a Shared source paired with a destination whose type is exactly "DropBox" matches;
        // no token check is made here, unlike the Tackapp variant.
        return SharedFileStorage.STORAGE_TYPE.equals(node.getStorageIdentifier().getType())
                && "DropBox".equals(dest.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(FileStorage.Node node, FileStorage.Node destFolder,
            FileStorage.MoveOperation.Listener listener, String sessionId) {
        String objectPath = node.getPath();
        String objectName = node.getName();
        // As in the Drive variant, the parent path is used as the sharing user id and reused with
        // the "shareuser_id:" prefix below.
        String userId = node.getParentPath();
        // The destination token is read once, when move is called, not when the resulting Single
        // is subscribed.
        String dstAccessToken = dstTokenResolver.getAccessToken();
        String shareUserId = "shareuser_id:" + userId;
        // The Dropbox rule appends the node path directly to the account id, e.g. id "acc1" and
        // path "/docs" give "acc1/docs".
        String destMeltavexPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(destFolder);
        if (node.isFolder()) {
            return dropboxService
                    .moveFolderFromSharedToDropbox(objectPath, objectName, userId, dstAccessToken, shareUserId, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        } else {
            return dropboxService
                    .moveFileFromSharedToDropbox(objectPath, objectName, userId, dstAccessToken, shareUserId, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        }
    }
}
