/*
 * Moves a Dropbox node into SharedTackapp storage through the Dropbox service proxy. canHandle
 * matches on the two type strings alone. move converts the source path to the Meltavex form and
 * collects the node name, the destination's parent path, a token from the destination resolver and
 * the destination path as stored. It sends them to the folder or file proxy method according to
 * srcNode.isFolder(), and maps the reply to an empty move result.
 */
package com.meltavex.storage.storage.other.operation.move;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class MoveFromDropboxToSharedTackapp extends BaseMoveOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * Read only in move, for the auth token placed after the destination parent path.
     */
    private TokenResolver dstTokenResolver;

    public MoveFromDropboxToSharedTackapp(final DropboxFileServiceProxy dropboxService,
                                          final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Exact, case-sensitive matches on both type strings decide the match. No resolver is
        // asked, so the account behind the Dropbox source is never compared.
        return "SharedTackapp".equals(dstNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(srcNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<Result> move(FileStorage.Node srcNode,
                               FileStorage.Node dstNode,
                               FileStorage.MoveOperation.Listener listener,
                               String opsId) {
        String command = MeltavexApiUtils.dropboxNodePathToMeltavexPath(srcNode);
        String srcNodeLabel = srcNode.getName();
        String dstNodeToken = dstNode.getParentPath();
        // The token is read while this method runs, before anything subscribes to the returned
        // Single.
        String dstTokenAuth = dstTokenResolver.getAccessToken();
        String dstNodePath = dstNode.getPath();

        // Both proxy calls share this six-argument order, with the destination parent path placed
        // before the auth token and the operation id last.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromDropboxToSharedTackapp(command,
                            srcNodeLabel,
                            dstNodeToken,
                            dstTokenAuth,
                            dstNodePath,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromDropboxToSharedTackapp(command,
                        srcNodeLabel,
                        dstNodeToken,
                        dstTokenAuth,
                        dstNodePath,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
