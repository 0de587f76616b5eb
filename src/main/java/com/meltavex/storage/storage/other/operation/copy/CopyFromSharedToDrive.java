/*
 * Copies a node from a "Shared" storage into a "Google Drive" storage through the Drive service
 * proxy. canHandle matches on the two type names only. copy labels the source with "shareuser_id:"
 * plus its parent path, converts the destination path with the Drive converter, and makes a folder
 * or file call chosen by the source node. The emitted value is replaced by createEmptyCopyResult
 * for the two nodes.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromSharedToDrive extends BaseCopyOperation {

    private DriveFileServiceProxy googleDriveService;

    public CopyFromSharedToDrive(DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode
    ) {
        // No resolver is consulted, so any Shared source with any Google Drive destination
        // qualifies. A null type gives false instead of throwing.
        return "Shared".equals(srcNode.getStorageIdentifier().getType()) &&
                "Google Drive".equals(dstNode.getStorageIdentifier().getType());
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
        // The parent path is sent twice, once as the prefix and once embedded in the label.
        String fromPrefix = srcNode.getParentPath();
        // The tag differs from the SharedTackapp variants: parent "u42" gives "shareuser_id:u42",
        // and a null parent gives "shareuser_id:null".
        String fromLabel = "shareuser_id:" + fromPrefix;
        // Drive nodes need the Drive-specific path conversion.
        String toPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dstNode);

        // Both calls take path, name, prefix, label, destination path and key, all strings, in
        // this order.
        if (srcNode.isFolder()) {
            return googleDriveService
                    .copyFolderFromSharedToDrive(
                            fromPath,
                            fromName,
                            fromPrefix,
                            fromLabel,
                            toPath,
                            uniqueKey
                    )
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        } else {
            return googleDriveService
                    .copyFileFromSharedToDrive(
                            fromPath,
                            fromName,
                            fromPrefix,
                            fromLabel,
                            toPath,
                            uniqueKey
                    )
                    .map(result -> createEmptyCopyResult(srcNode, dstNode));
        }
    }
}
