package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

/**
 * Moves a Google Drive node into a Dropbox account through the Drive service proxy. Both storages
 * are addressed by Meltavex-style paths built from the nodes.
 */
public class MoveFromDriveToDropbox extends BaseMoveOperation {
    private DriveFileServiceProxy googleDriveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDriveToDropbox(final DriveFileServiceProxy googleDriveService,
                                  final TokenResolver srcTokenResolver,
                                  final TokenResolver dstTokenResolver) {
        this.googleDriveService = googleDriveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    /**
     * Matches only on the exact storage type strings, which are case-sensitive, and only when the
     * source and destination resolvers report that they belong to these nodes. Another Drive or
     * Dropbox account is left to a different operation.
     */
    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        return "Google Drive".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType()) &&
                srcTokenResolver.isForNode(srcNode) &&
                dstTokenResolver.isForNode(dstNode);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            @NonNull final FileStorage.Node srcNode,
            @NonNull final FileStorage.Node dstNode,
            @NonNull final FileStorage.MoveOperation.Listener listener,
            final String opsId) {
        // The source path is converted to the Meltavex form that the service expects, rather than
        // taken raw from the node.
        String command = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        // The token is read when move is called, not when the operation is built, so each move
        // uses the resolver's current token.
        String dstNodeToken = dstTokenResolver.getAccessToken();
        String dstNodePath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // Folders and files go to separate service calls with the same argument order. The result
        // carries no data beyond the two nodes.
        if (srcNode.isFolder()) {
            return googleDriveService
                    .moveFolderFromDriveToDropbox(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return googleDriveService
                .moveFileFromDriveToDropbox(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
