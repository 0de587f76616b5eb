/*
 * Moves a Dropbox node into Tackapp storage through the Dropbox service proxy. canHandle needs the
 * DropBox source type, the Tackapp destination type, and a source resolver that claims the source
 * node. move sends the converted source path, the node name, tokens from the source and
 * destination resolvers, and the destination path as stored. It picks the folder or file proxy
 * method by srcNode.isFolder(), and whatever the proxy emits becomes an empty move result.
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
 * The source resolver both gates canHandle and provides the source token; the destination resolver
 * only provides the destination token.
 */
public class MoveFromDropboxToTackapp extends BaseMoveOperation {
    private DropboxFileServiceProxy dropboxService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public MoveFromDropboxToTackapp(final DropboxFileServiceProxy dropboxService,
                                          final TokenResolver srcTokenResolver,
                                          final TokenResolver dstTokenResolver) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull final FileStorage.Node srcNode,
                             @NonNull final FileStorage.Node dstNode) {
        // Tackapp destinations are matched by type alone; only the Dropbox side is checked against
        // its resolver.
        return "DropBox".equals(srcNode.getStorageIdentifier().getType()) &&
                "Tackapp".equals(dstNode.getStorageIdentifier().getType()) &&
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
        String srcNodeAccessToken = srcTokenResolver.getAccessToken();
        String dstNodeAccessToken = dstTokenResolver.getAccessToken();
        // The Tackapp destination path goes out as stored on the node, whereas the Dropbox source
        // path above is converted to the Meltavex form.
        String dstNodePathToUpload = dstNode.getPath();

        // Both proxy calls take the same arguments in this order: source path, name, source token,
        // destination token, destination path, operation id.
        if (srcNode.isFolder()) {
            return dropboxService
                    .moveFolderFromDropboxToTackapp(command,
                            srcNodeLabel,
                            srcNodeAccessToken,
                            dstNodeAccessToken,
                            dstNodePathToUpload,
                            opsId)
                    .map(voids -> createEmptyMoveResult(srcNode, dstNode));
        }
        return dropboxService
                .moveFileFromDropboxToTackapp(command,
                        srcNodeLabel,
                        srcNodeAccessToken,
                        dstNodeAccessToken,
                        dstNodePathToUpload,
                        opsId)
                .map(voids -> createEmptyMoveResult(srcNode, dstNode));
    }
}
