/*
 * Copies a node from a "Tackapp" storage into a Dropbox storage through the Dropbox service proxy,
 * with one token resolver per side. canHandle requires both type names to match and the source
 * resolver to claim the source node. copy sends the source path and name, both tokens and the
 * converted Dropbox path to a folder or file call, and turns whatever is emitted into
 * createEmptyCopyResult for the two nodes.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromTackappToDropbox extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * isForNode on this resolver gates canHandle, and its token identifies the source in copy.
     */
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public CopyFromTackappToDropbox(
            DropboxFileServiceProxy dropboxService,
            TokenResolver srcTokenResolver,
            TokenResolver dstTokenResolver
    ) {
        this.dropboxService = dropboxService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode
    ) {
        // Because && short-circuits, isForNode is called only when both types match. The
        // literal-first equals makes a null type fail quietly.
        return "Tackapp".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType()) &&
                srcTokenResolver.isForNode(srcNode);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode,
            @NonNull FileStorage.CopyOperation.Listener listener,
            String uniqueKey
    ) {
        String fromPath = srcNode.getPath();
        String fromName = srcNode.getName();
        // Both tokens are read eagerly, when copy runs, before the Single is subscribed.
        String fromToken = srcTokenResolver.getAccessToken();
        String toToken = dstTokenResolver.getAccessToken();
        // The Dropbox converter shapes the destination path.
        String toPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // The argument order is path, name, source token, destination token, destination path,
        // key. The two tokens are adjacent strings, so swapping them would still compile.
        if (srcNode.isFolder()) {
            return dropboxService
                    .copyFolderFromTackappToDropbox(fromPath, fromName, fromToken, toToken, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        } else {
            return dropboxService
                    .copyFileFromTackappToDropbox(fromPath, fromName, fromToken, toToken, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        }
    }
}
