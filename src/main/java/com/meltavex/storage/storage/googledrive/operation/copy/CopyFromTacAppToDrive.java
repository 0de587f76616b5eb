/*
 * Asks a remote service proxy to copy a Tackapp file or folder into Google Drive and returns the
 * outcome as an RxJava Single. canHandle requires a Tackapp source, a Drive destination and a
 * source token resolver bound to that source node. copy sends the Tackapp path unchanged with that
 * source's access token, converts the Drive destination path with MeltavexApiUtils, and picks the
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

public class CopyFromTacAppToDrive extends BaseCopyOperation {

    private DriveFileServiceProxy driveService;
    private TokenResolver srcTokenResolver;
    private TokenResolver dstTokenResolver;

    public CopyFromTacAppToDrive(DriveFileServiceProxy driveService,
                                 TokenResolver srcTokenResolver,
                                 TokenResolver dstTokenResolver) {
        this.driveService = driveService;
        this.srcTokenResolver = srcTokenResolver;
        this.dstTokenResolver = dstTokenResolver;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node destination) {
        // isForNode checks the Tackapp source, since that resolver supplies the token sent by
        // copy.
        return "Tackapp".equals(node.getStorageIdentifier().getType())
                && "Google Drive".equals(destination.getStorageIdentifier().getType())
                && srcTokenResolver.isForNode(node);
    }

    @Override
    public Single<FileStorage.CopyOperation.Result> copy(
            @NonNull FileStorage.Node src,
            @NonNull FileStorage.Node dst,
            @NonNull FileStorage.CopyOperation.Listener listener,
            String copiedFileName) {
        // The source path goes out raw, while the Drive destination path is converted for the
        // service.
        String srcName = src.getPath();
        String fileName = src.getName();
        String srcApi = srcTokenResolver.getAccessToken();
        String dstName = MeltavexApiUtils.googleDriveNodePathToMeltavexPath(dst);

        if (src.isFolder()) {
            // The response is dropped: success becomes createEmptyCopyResult for the pair, and an
            // error flows through the Single unchanged.
            return driveService.copyFolderFromTackappToDrive(srcName, fileName, srcApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        } else {
            return driveService.copyFileFromTackappToDrive(srcName, fileName, srcApi, dstName, copiedFileName)
                    .map(response -> createEmptyCopyResult(src, dst));
        }
    }
}
