/*
 * Routes a move from a Dropbox account into Google Drive to the Dropbox service proxy. canHandle
 * checks both storage types and asks the source resolver whether it belongs to the source node.
 * move converts both node paths to the Meltavex form, reads an access token from the source
 * resolver, and calls the folder or file proxy method depending on srcNode.isFolder(). The
 * returned Single completes with an empty move result for the pair.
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
 * Moves a Dropbox node into Google Drive through the Dropbox service proxy. Both paths are
 * converted to the Meltavex form.
 */
public class MoveFromDropboxToDrive extends BaseMoveOperation {
    private DropboxFileServiceProxy dropboxService;
    /**
     * Consulted in canHandle to confirm the source node belongs to this resolver's account, and
     * read in move for the token handed to the proxy.
     */
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDropboxToDrive(final DropboxFileServiceProxy dropboxService,
                                  final TokenResolver srcTokenResolver,
                                  final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Only the source resolver is consulted, so any Google Drive destination passes once the
        // Dropbox source belongs to this resolver.
        return "DropBox".equals(srcNode.getStorageIdentifier().getType()) &&
                "Google Drive".equals(dstNode.getStorageIdentifier().getType()) &&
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
        String dstNodeToken = srcTokenResolver.getAccessToken();
        // The destination uses the Drive converter while the source above used the Dropbox one;
        // swapping them would build each path in the other storage's form.
        String dstNodePath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dstNode);

        // The proxy's emitted value is ignored and map replaces it with an empty result. An error
        // from the proxy passes through the Single unchanged, since map only acts on success.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromDropboxToDrive(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromDropboxToDrive(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
