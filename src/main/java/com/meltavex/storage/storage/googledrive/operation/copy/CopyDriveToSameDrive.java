/*
 * Copies Drive content to another place in Google Drive through the inherited synchronous copy
 * hook, once canHandle has seen Drive on both sides. synchronouslyCopy runs calculateSizes on the
 * source, then copyNode sends single files to DriveUtils.copyDriveFileToDrive and whole folders to
 * DriveUtils.copyDriveFolderToDrive. The inherited copiedFiles counter grows by one per file and
 * by the count the folder copy returns.
 */
package com.meltavex.storage.storage.googledrive.operation.copy;

import android.support.annotation.NonNull;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;

import timber.log.Timber;

public class CopyDriveToSameDrive extends DriveBaseCopOperation {

    public CopyDriveToSameDrive(Drive mDrive) {
        this.mDrive = mDrive;
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node node,
                                     @NonNull FileStorage.Node dstNode,
                                     @NonNull FileStorage.CopyOperation.Listener listener,
                                     String copiedFileName) throws Exception {
        Timber.d("Trying to copy from googleDrive to googleDrive");
        calculateSizes(node);
        copyNode(node, dstNode, listener);
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dstNode) {
        return node.getStorageType().equals("Google Drive")
                && dstNode.getStorageType().equals("Google Drive");
    }

    /**
     * Both file cases pass the same arguments to copyDriveFileToDrive, so DriveUtils decides
     * whether dstNode is a file or a folder. Only a folder into a file is refused here.
     */
    private void copyNode(@NonNull FileStorage.Node node,
                          @NonNull FileStorage.Node dstNode,
                          @NonNull FileStorage.CopyOperation.Listener listener) throws Exception {
        if ((!node.isFolder() && !dstNode.isFolder())) {
            DriveUtils.copyDriveFileToDrive(mDrive, node, dstNode, listener);
            copiedFiles++;
        }

        if ((!node.isFolder()) && (dstNode.isFolder())) {
            DriveUtils.copyDriveFileToDrive(mDrive, node, dstNode, listener);
            copiedFiles++;
        }

        if (node.isFolder() && dstNode.isFolder()) {
            // The whole subtree is copied inside DriveUtils, so its returned count, for example 5
            // for five files, is added in one step.
            int copiedInFolder = DriveUtils.copyDriveFolderToDrive(mDrive, node, dstNode, listener);
            copiedFiles+=copiedInFolder;
        }

        if (node.isFolder() && !dstNode.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder into file");
        }
    }
}
