/*
 * Copies a node from a "Shared" storage into a Dropbox storage through the Dropbox service proxy.
 * The single resolver supplies the Dropbox token. The source is described by path, name, parent
 * path and a "shareuser_id:" label. canHandle tests only the two type names, and copy selects a
 * folder or file call from the source node and maps the emitted value to createEmptyCopyResult.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromSharedToDropbox extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * This is the destination-side resolver. No source resolver exists, so canHandle performs no
     * isForNode check.
     */
    private TokenResolver dstTokenResolver;

    public CopyFromSharedToDropbox(
            DropboxFileServiceProxy dropboxService,
            TokenResolver dstTokenResolver
    ) {
        this.dropboxService = dropboxService;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode
    ) {
        // A match on the type names alone decides, and a null type yields false.
        return "Shared".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode,
            @Nullable FileStorage.CopyOperation.Listener listener,
            String uniqueKey
    ) {
        String fromPath = srcNode.getPath();
        String fromName = srcNode.getName();
        String fromPrefix = srcNode.getParentPath();
        // The token is fetched at call time, not at subscription.
        String toToken = dstTokenResolver.getAccessToken();
        // For example, parent path "u42" yields the label "shareuser_id:u42".
        String fromLabel = "shareuser_id:" + fromPrefix;
        String toPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // The token goes fourth, between prefix and label, in both calls. All arguments are
        // strings, so the compiler cannot catch a swap.
        if (srcNode.isFolder()) {
            return dropboxService
                    .copyFolderFromSharedToDropbox(fromPath, fromName, fromPrefix, toToken, fromLabel, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        } else {
            return dropboxService
                    .copyFileFromSharedToDropbox(fromPath, fromName, fromPrefix, toToken, fromLabel, toPath, uniqueKey)
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        }
    }
}
