/*
 * Asks a remote service proxy to copy a Google Drive file or folder into Online storage and
 * returns the outcome as an RxJava Single. canHandle requires a Drive source, an Online
 * destination and a source token resolver bound to that source node. copy converts the Drive path
 * with MeltavexApiUtils, takes the destination's access token from dstTokenResolver, and picks the
 * folder or file endpoint from src.isFolder().
 */
package com.meltavex.storage.storage.googledrive.operation.copy;

import android.support.annotation.NonNull;

import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseCopyOperation;
import com.meltavex.storage.storage.googledrive.data.source.account.network.service.DriveFileServiceProxy;
import com.meltavex.storage.storage.other.TokenResolver;
import com.meltavex.storage.storage.utils.MeltavexApiUtils;

import io.reactivex.Single;

public class CopyFromDriveToOnline extends BaseCopyOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public CopyFromDriveToOnline(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node destination) {
        // Each comparison puts the constant first, so a null storage type yields false instead of
        // throwing.
        return "Google Drive".equals(node.getStorageIdentifier().getType())
                && "Online".equals(destination.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(node);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst,
                                                         @NonNull FileStorage.CopyOperation.Listener listener,
                                                         String copiedFileName) {
        String srcName = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String fileName = src.getName();
        // Only the destination's token is sent; the source resolver is used only by canHandle.
        String dstApi = dstTokenResolver.getAccessToken();
        String dstName = dst.getPath();

        if (src.isFolder()) {
            // The proxy response is dropped: success maps to createEmptyCopyResult for the pair,
            // and an error passes through the Single unchanged.
            return driveService.copyFolderFromDriveToOnline(srcName, fileName, dstApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        } else {
            return driveService.copyFileFromDriveToOnline(srcName, fileName, dstApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        }
    }
}
