/*
 * Moves a Dropbox node into Shared storage through the Dropbox service proxy. canHandle matches on
 * the Shared destination type and the Dropbox source type only. move sends the source path in
 * Meltavex form, the node name, the destination's parent path, an access token from the
 * destination resolver and the destination's own path. It chooses the folder or file proxy method
 * by srcNode.isFolder() and maps the reply to an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDropboxToShared extends BaseMoveOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * Supplies the access token passed to the proxy; it is not consulted in canHandle.
     */
    private TokenResolver dstTokenResolver;

    public MoveFromDropboxToShared(final DropboxFileServiceProxy dropboxService,
                                   final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // No resolver check is made, so every Dropbox source paired with a Shared destination is
        // claimed by this operation, whatever account it belongs to.
        return "Shared".equals(dstNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(srcNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<Result> move(FileStorage.Node srcNode,
                               FileStorage.Node dstNode,
                               FileStorage.MoveOperation.Listener listener,
                               String opsId) {
        String command = MeltavexApiUtils.dropboxNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        // The destination's parent path and path are both taken as stored, with no Meltavex
        // conversion; only the Dropbox source path is converted.
        String dstNodeToken = dstNode.getParentPath();
        String dstTokenAuth = dstTokenResolver.getAccessToken();
        String dstNodePath = dstNode.getPath();

        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromDropboxToShared(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstTokenAuth,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromDropboxToShared(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstTokenAuth,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
