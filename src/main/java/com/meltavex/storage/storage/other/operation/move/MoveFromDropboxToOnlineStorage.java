/*
 * Moves a Dropbox node into Online storage through the Dropbox service proxy. canHandle requires
 * the Dropbox source type, the Online destination type, and a source resolver that claims the
 * source node. move gathers the source path in Meltavex form, the node name, an access token from
 * each resolver and the destination path. It then calls the folder or file proxy method by
 * srcNode.isFolder() and maps the reply to an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

/**
 * Holds one proxy and two resolvers. The source resolver both gates canHandle and supplies a
 * token, while the destination resolver only supplies a token.
 */
public class MoveFromDropboxToOnlineStorage extends BaseMoveOperation {
    private DropboxFileServiceProxy dropboxService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDropboxToOnlineStorage(final DropboxFileServiceProxy dropboxService,
                                          final TokenResolver srcTokenResolver,
                                          final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Only the source resolver takes part in matching. The destination resolver is read in
        // move without any check that it fits dstNode.
        return "DropBox".equals(srcNode.getStorageIdentifier().getType()) &&
                "Online".equals(dstNode.getStorageIdentifier().getType()) &&
                srcTokenResolver.isForNode(srcNode);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            @NonNull final FileStorage.Node srcNode,
            @NonNull final FileStorage.Node dstNode,
            @NonNull final FileStorage.MoveOperation.Listener listener,
            final String opsId) {
        String command = MeltavexApiUtils.dropboxNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        // Both tokens are read when move is called, not when the returned Single is subscribed, so
        // a token that changes in between is not picked up.
        String srcNodeAccessToken = srcTokenResolver.getAccessToken();
        String dstNodeAccessToken = dstTokenResolver.getAccessToken();
        // The Online destination path is used as stored on the node, without Meltavex conversion.
        String dstNodePathToUpload = dstNode.getPath();

        // Both proxy calls take six arguments in this order: source path, name, source token,
        // destination token, destination path, operation id. Exchanging the two tokens would give
        // each side the other's credentials.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromDropboxToOnline(command,
                            srcNodeLabel,
                            srcNodeAccessToken,
                            dstNodeAccessToken,
                            dstNodePathToUpload,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
            return dropboxService
                    .moveFileFromDropboxToOnline(command,
                            srcNodeLabel,
                            srcNodeAccessToken,
                            dstNodeAccessToken,
                            dstNodePathToUpload,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
