/*
 * Moves a node from Online storage into a Dropbox account through the Dropbox service proxy.
 * canHandle requires the Online source type, the DropBox destination type, and a source resolver
 * that claims the source node. move reads one token from each resolver and collects the source
 * path, name and converted destination path. It then calls the folder or file proxy method by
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

/**
 * Two resolvers are kept, one per side. Only the source resolver is used for matching, but both
 * supply a token each time move runs.
 */
public class MoveFromOnlineToDropbox extends BaseMoveOperation {
    private DropboxFileServiceProxy dropboxService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromOnlineToDropbox(final DropboxFileServiceProxy dropboxService,
                                   final TokenResolver srcTokenResolver,
                                   final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Besides the two type checks, the source resolver has to report that it belongs to
        // srcNode. The destination resolver is not asked about dstNode.
        return "Online".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType()) &&
                srcTokenResolver.isForNode(srcNode);
    }

    @Override
    public Single<FileStorage.MoveOperation.Result> move(
            @NonNull final FileStorage.Node srcNode,
            @NonNull final FileStorage.Node dstNode,
            @NonNull final FileStorage.MoveOperation.Listener listener,
            final String opsId) {
        // The Online source path is passed as stored. Only the Dropbox destination path is
        // converted to the Meltavex form.
        String command = srcNode.getPath();
        String srcNodeLabel = srcNode.getName();
        // Each side gets its own token, read eagerly before the Single is subscribed. The source
        // token comes from the resolver that canHandle tied to srcNode.
        String srcNodeAccessToken = srcTokenResolver.getAccessToken();
        String dstNodeAccessToken = dstTokenResolver.getAccessToken();
        String dstNodePathToUpload = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // A folder source uses the folder proxy call; any node whose isFolder() returns false
        // takes the file call.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromOnlineToDropbox(command,
                            srcNodeLabel,
                            srcNodeAccessToken,
                            dstNodeAccessToken,
                            dstNodePathToUpload,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromOnlineToDropbox(command,
                        srcNodeLabel,
                        srcNodeAccessToken,
                        dstNodeAccessToken,
                        dstNodePathToUpload,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
