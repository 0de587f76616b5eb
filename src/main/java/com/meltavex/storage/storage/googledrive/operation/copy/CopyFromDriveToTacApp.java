/*
 * Asks a remote service proxy to copy a Google Drive file or folder into Tackapp storage and
 * returns the outcome as an RxJava Single. canHandle requires a Drive source, a Tackapp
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

public class CopyFromDriveToTacApp extends BaseCopyOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public CopyFromDriveToTacApp(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node destination) {
        // The constant comes first in each comparison, so a null storage type gives false rather
        // than throwing.
        return "Google Drive".equals(node.getStorageIdentifier().getType())
                && "Tackapp".equals(destination.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(node);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst,
                                                         @NonNull FileStorage.CopyOperation.Listener listener,
    String copiedFileName) {
        String srcName = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(src);
        String fileName = src.getName();
        // Only the destination's token goes to the proxy; the source resolver is consulted only in
        // canHandle.
        String dstApi = dstTokenResolver.getAccessToken();
        String dstName = dst.getPath();

        if (src.isFolder()) {
            // The response body is dropped: success becomes createEmptyCopyResult for the pair,
            // and an error flows through the Single unchanged.
            return driveService.copyFolderFromDriveToTackapp(srcName, fileName, dstApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        } else {
            return driveService.copyFileFromDriveToTackapp(srcName, fileName, dstApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        }
    }
}
