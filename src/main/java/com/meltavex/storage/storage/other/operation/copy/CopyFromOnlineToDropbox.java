/*
 * Copies a node from an "Online" storage into a Dropbox storage through the Dropbox service proxy,
 * using one token resolver for each side. canHandle accepts a pair only when the type names match
 * and the source resolver claims the source node. copy gathers the source path and name, both
 * access tokens and a converted destination path, then makes a folder or file service call
 * depending on the source node.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromOnlineToDropbox extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * The source resolver has two roles: isForNode gates canHandle, and getAccessToken supplies
     * the source token in copy.
     */
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public CopyFromOnlineToDropbox(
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
        // Putting the literals before equals means a null type simply fails to match. The && chain
        // short-circuits, so isForNode runs only after both type names match.
        return "Online".equals(srcNode.getStorageIdentifier().getType()) &&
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
        // Both tokens are read here, when copy is called, not when the returned Single is
        // subscribed, so a token that changes in between is not seen.
        String fromToken = srcTokenResolver.getAccessToken();
        String toToken = dstTokenResolver.getAccessToken();
        // The destination path goes through the Dropbox-specific converter rather than being taken
        // straight from dstNode.getPath().
        String toPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // Folder and file copies use separate service calls with the same six string arguments in
        // the same order. Because every argument is a string, a swapped pair would still compile.
        if (srcNode.isFolder()) {
            return dropboxService
                    .copyFolderFromOnlineToDropbox(fromPath, fromName, fromToken, toToken, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        } else {
            return dropboxService
                    .copyFileFromOnlineToDropbox(fromPath, fromName, fromToken, toToken, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        }
    }
}
