package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

/**
 * Copies a node from a "SharedTackapp" storage into a Dropbox storage through the Dropbox service
 * proxy. Only the destination needs a token, taken from the single injected resolver. The source
 * is identified by its path, name, parent path and an "akey:" label instead. canHandle checks just
 * the two type names, and copy picks the folder or file call from the source node and maps the
 * emitted value to createEmptyCopyResult.
 */
public class CopyFromSharedTackappToDropbox extends BaseCopyOperation {

    private DropboxFileServiceProxy dropboxService;
    /**
     * This resolver serves the Dropbox side only. Unlike the Online and Tackapp operations, there
     * is no source resolver and canHandle makes no isForNode check.
     */
    private TokenResolver dstTokenResolver;

    public CopyFromSharedTackappToDropbox(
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
        // A match on the two type names is enough, and a null type fails because the literal is on
        // the left of equals.
        return "SharedTackapp".equals(srcNode.getStorageIdentifier().getType()) &&
                "DropBox".equals(dstNode.getStorageIdentifier().getType());
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(
            FileStorage.Node srcNode,
            FileStorage.Node dstNode,
            FileStorage.CopyOperation.Listener listener,
            String uniqueKey
    ) {
        String fromPath = srcNode.getPath();
        String fromName = srcNode.getName();
        String fromPrefix = srcNode.getParentPath();
        // The token is read when copy is called, before the returned Single is subscribed.
        String toToken = dstTokenResolver.getAccessToken();
        // The label takes the same form as in the Drive variant, "akey:" followed by the parent
        // path, so "/a" gives "akey:/a".
        String fromLabel = "akey:" + fromPrefix;
        String toPath = MeltavexApiUtils.dropboxNodePathToMeltavexPath(dstNode);

        // The argument order is path, name, prefix, token, label, destination path, key, with the
        // token between prefix and label. All seven are strings, so a reordering would compile
        // unnoticed.
        if (srcNode.isFolder()) {
            return dropboxService
                    .copyFolderFromSharedTackappToDropbox(
                            fromPath,
                            fromName,
                            fromPrefix,
                            toToken,
                            fromLabel,
                            toPath,
                            uniqueKey
                    )
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        } else {
            return dropboxService
                    .copyFileFromSharedTackappToDropbox(
                            fromPath,
                            fromName,
                            fromPrefix,
                            toToken,
                            fromLabel,
                            toPath,
                            uniqueKey
                    )
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        }
    }
}
