/*
 * Copies a node from a "SharedTackapp" storage into a "Google Drive" storage through the Drive
 * service proxy. canHandle matches on the two storage type names alone, with no token check and no
 * resolver. copy derives the source path, name, parent path and a label built from the parent
 * path, and converts the destination path. It then makes a folder or file call chosen by the
 * source node and replaces the emitted value with createEmptyCopyResult for the two nodes.
 */
package com.meltavex.storage.storage.other.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromSharedTackappToDrive extends BaseCopyOperation {

    private DriveFileServiceProxy googleDriveService;

    public CopyFromSharedTackappToDrive(DriveFileServiceProxy googleDriveService) {
        this.googleDriveService = googleDriveService;
    }

    @Override
    public boolean canHandle(
            @NonNull FileStorage.Node srcNode,
            @NonNull FileStorage.Node dstNode
    ) {
        // Only the type names decide, so any SharedTackapp source paired with any Google Drive
        // destination is accepted. Because the literal comes first, a null type counts as no
        // match.
        return "SharedTackapp".equals(srcNode.getStorageIdentifier().getType()) &&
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
        // The parent path is used twice: as the prefix argument on its own and inside the label.
        String fromPrefix = srcNode.getParentPath();
        // The label is the parent path behind an "akey:" tag, so parent "/team/docs" gives
        // "akey:/team/docs". A null parent path becomes "akey:null" through string concatenation.
        String fromLabel = "akey:" + fromPrefix;

        // This uses the Drive-specific converter, not the Dropbox one that the Dropbox operations
        // use.
        String toPath = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dstNode);

        // Both branches pass path, name, prefix, label, destination path and key in that order. No
        // token travels with either call.
        if (srcNode.isFolder()) {
            return googleDriveService
                    .copyFolderFromSharedTackappToDrive(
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
                    .copyFileFromSharedTackappToDrive(fromPath,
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
