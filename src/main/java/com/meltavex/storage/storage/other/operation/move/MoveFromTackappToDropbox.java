/*
 * Moves a node from a Tackapp storage into a Dropbox folder, passing separate access tokens for
 * source and destination so the service can act on both accounts. canHandle requires the right
 * storage types and a source token resolver bound to that node's storage. move then reads both
 * tokens, converts the destination folder to its API path and calls the folder or file request.
 * The service response is mapped to an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.tackapp.TackAppFileStorage;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromTackappToDropbox extends BaseMoveOperation {

    private DropboxFileServiceProxy dropboxService;
    private TokenResolver srcTokenResolver, dstTokenResolver;

    public MoveFromTackappToDropbox(DropboxFileServiceProxy dropboxService,
                                    TokenResolver srcTokenResolver, TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dest) {
        // Besides the type checks, the source resolver must report that it belongs to this node.
        // This keeps one account's token from being used for a node of another Tackapp storage
        // when several are registered.
        return TackAppFileStorage.STORAGE_TYPE.equals(node.getStorageIdentifier().getType())
                && "DropBox".equals(dest.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(node);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(@NonNull FileStorage.Node node, @NonNull FileStorage.Node destFolder,
            @NonNull FileStorage.MoveOperation.Listener listener, String sessionId) {
        String objectPath = node.getPath();
        String objectName = node.getName();
        // Both tokens are fetched eagerly at call time; for a TackAppFileStorage the source token
        // comes from its TackAppAccessTokenResolver.getToken.
        String srcAccessToken = srcTokenResolver.getAccessToken();
        String dstAccessToken = dstTokenResolver.getAccessToken();
        // An empty destination path maps to the account root, e.g. "acc1/".
        String destMeltavexPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(destFolder);
        if (node.isFolder()) {
            return dropboxService
                    .moveFolderFromTackappToDropbox(objectPath, objectName, srcAccessToken, dstAccessToken, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        } else {
            return dropboxService
                    .moveFileFromTackappToDropbox(objectPath, objectName, srcAccessToken, dstAccessToken, destMeltavexPath, sessionId)
                    .map(res -> createEmptyMoveResult(node, destFolder));
        }
    }
}
