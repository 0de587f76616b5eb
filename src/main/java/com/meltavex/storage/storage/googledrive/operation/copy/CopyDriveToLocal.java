/*
 * Copies Google Drive files and folders onto the local file system through the inherited
 * synchronous copy hook. canHandle accepts only a Drive source with a local destination.
 * synchronouslyCopy runs calculateSizes on the source before copyNode walks it, streaming files
 * through DriveUtils and rebuilding folders locally one level at a time. Each file written adds
 * one to the inherited copiedFiles counter.
 */
package com.meltavex.storage.storage.googledrive.operation.copy;

import android.support.annotation.NonNull;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class CopyDriveToLocal extends DriveBaseCopOperation {

    public CopyDriveToLocal(Drive mDrive) {
        this.mDrive = mDrive;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dstNode) {
        return node.getStorageType().equals("Google Drive")
                && dstNode.getStorageType().equals("LocalFileSystem");
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node node,
                                     @NonNull FileStorage.Node dstNode,
                                     @NonNull FileStorage.CopyOperation.Listener listener,
                                     String copiedFileName) throws Exception {
        Timber.d("Trying to copy");
        calculateSizes(node);
        copyNode(node, dstNode, listener, copiedFileName);
    }

    /**
     * Exactly one branch matches each pair of folder flags. A file into a file writes to the
     * destination path itself, a file into a folder writes a child named after the source, and a
     * folder into a file throws.
     */
    private void copyNode(@NonNull FileStorage.Node node,
                          @NonNull FileStorage.Node dstNode,
                          @NonNull FileStorage.CopyOperation.Listener listener,
                          String copiedFileName) throws Exception {
        if ((!node.isFolder() && !dstNode.isFolder())) {
            DriveUtils.copyDriveFileToLocalFile(mDrive, node, new File(dstNode.getPath()), listener);
            copiedFiles++;
        }

        if ((!node.isFolder() && dstNode.isFolder())) {
            DriveUtils.copyDriveFileToLocalFile(mDrive, node, new File(dstNode.getPath(), node.getName()), listener);
            copiedFiles++;
        }

        if (node.isFolder() && dstNode.isFolder() ) {

            // The listing runs before createDirectory, so a failed listing leaves no new local
            // folder. Example: a Drive folder A holding x and y yields a local A with both files,
            // and copiedFiles rises by 2.
            List<FileStorage.Node> list = DriveUtils.listDirectory(mDrive, node);
            FileStorage.Node newNode = createDirectory(dstNode, node.getName());

            for (FileStorage.Node subNode : list) {
                copyNode(subNode, newNode, listener, copiedFileName);
            }
        }

        if (node.isFolder() && !dstNode.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder into file");
        }
    }
}
