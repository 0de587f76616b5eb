/*
 * Moves a SharedTackapp node into a Dropbox account through the Dropbox service proxy. canHandle
 * matches on the two storage type strings alone. move passes the source path and parent path as
 * stored, the parent path again with an "akey:" prefix, a Dropbox token from the destination
 * resolver, and the destination path in Meltavex form. It chooses the folder or file proxy method
 * by srcNode.isFolder(), and maps the proxy's reply to an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromSharedTackappToDropbox extends BaseMoveOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * Used only in move, for the Dropbox token; canHandle does not consult it.
     */
    private TokenResolver dstTokenResolver;

    public MoveFromSharedTackappToDropbox(final DropboxFileServiceProxy dropboxService,
                                          final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Exact type matches only, so the destination account is not compared with the resolver's
        // account.
        return "SharedTackapp".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<Result> move(FileStorage.Node srcNode,
                               FileStorage.Node dstNode,
                               FileStorage.MoveOperation.Listener listener,
                               String opsId) {
        String command = srcNode.getPath();
        String srcNodeLabel = srcNode.getName();
        // The source's parent path serves as the raw token argument. Prefixed with "akey:", it
        // also serves as the source auth string; for a parent path "/grp" that gives "akey:/grp".
        String dstNodeToken = srcNode.getParentPath();
        // The Dropbox token is read from the destination resolver when move is called, before
        // subscription.
        String dstTokenAuth = dstTokenResolver.getAccessToken();
        String srcTokenAuth = "akey:" + dstNodeToken;
        String dstNodePath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // Either proxy call takes seven arguments, with the destination token placed before the
        // source auth string; exchanging those two would send each credential in the other's slot.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromSharedTackappToDropbox(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstTokenAuth,
                            srcTokenAuth,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromSharedTackappToDropbox(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstTokenAuth,
                        srcTokenAuth,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
