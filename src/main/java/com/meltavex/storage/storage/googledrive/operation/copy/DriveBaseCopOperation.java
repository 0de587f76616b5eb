package com.meltavex.storage.storage.googledrive.operation.copy;

import android.support.annotation.NonNull;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.copy.BaseSynchronouslyCopyOperation;
import com.meltavex.storage.storage.googledrive.operation.CreateNewGoogleDirectoryOperationImpl;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;
import java.io.IOException;

/**
 * Base of the Google Drive copy operations: holds the Drive client, counts the totals of a tree
 * before copying and creates target folders on Drive.
 */
public abstract class DriveBaseCopOperation extends BaseSynchronouslyCopyOperation {

    protected Drive mDrive;

    /**
     * Walks the source tree (local or Drive) and sets totalBytes and totalFiles.
     */
    protected void calculateSizes(@NonNull FileStorage.Node node) throws IOException {
        totalBytes = 0;
        totalFiles = 0;
        addSizes(node);
    }

    private void addSizes(@NonNull FileStorage.Node node) throws IOException {
        if (!node.isFolder()) {
            totalBytes += node.getSizeBytes();
            totalFiles++;
            return;
        }
        if ("LocalFileSystem".equals(node.getStorageType())) {
            File[] files = LocalFileStorage.nodeToFile(node).listFiles();
            if (files != null) {
                for (File file : files) {
                    addSizes(LocalFileStorage.fileToNode(file));
                }
            }
        } else {
            for (FileStorage.Node child : DriveUtils.listDirectory(mDrive, node)) {
                addSizes(child);
            }
        }
    }

    /**
     * Creates a folder named name under the Drive folder parent and returns its node.
     */
    protected FileStorage.Node createDirectory(@NonNull FileStorage.Node parent, @NonNull String name) {
        return new CreateNewGoogleDirectoryOperationImpl(mDrive)
                .createNewDirectory(parent, name)
                .blockingGet()
                .getNewDirectoryNode();
    }
}
