/*
 * Uploads local files and folders to Google Drive through the inherited synchronous copy hook.
 * canHandle accepts only a local source with a Drive destination. synchronouslyCopy runs
 * calculateSizes on the source, then copyNode recurses through the local tree, using
 * LocalFileStorage to convert between nodes and java.io.File. Each uploaded file adds one to the
 * inherited copiedFiles counter.
 */
package com.meltavex.storage.storage.googledrive.operation.copy;

import android.support.annotation.NonNull;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;

public class CopyLocalToDrive extends DriveBaseCopOperation {

    public CopyLocalToDrive(Drive mDrive) {
        this.mDrive = mDrive;
    }

    @Override
    protected void synchronouslyCopy(@NonNull FileStorage.Node node,
                                     @NonNull FileStorage.Node dstNode,
                                     @NonNull FileStorage.CopyOperation.Listener listener,
                                     String copiedFileName) throws Exception {
        calculateSizes(node);
        copyNode(node, dstNode, listener);
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node node, @NonNull FileStorage.Node dstNode) {
        return node.getStorageType().equals("LocalFileSystem")
                && dstNode.getStorageType().equals("Google Drive");
    }

    /**
     * A file is uploaded to dstNode's path whether dstNode is a file or a folder. A folder into a
     * file throws, and a folder into a folder recurses.
     */
    private void copyNode(@NonNull FileStorage.Node node,
                          @NonNull FileStorage.Node dstNode,
                          @NonNull FileStorage.CopyOperation.Listener listener) throws Exception {
        if ((!node.isFolder() && !dstNode.isFolder())) {
            File nodeToFile = LocalFileStorage.nodeToFile(node);
            String whereToStore = dstNode.getPath();
            DriveUtils.copyLocalFileToDrive(mDrive, nodeToFile, whereToStore, listener);
            copiedFiles++;
        }

        if ((!node.isFolder()) && (dstNode.isFolder())) {
            File nodeToFile = LocalFileStorage.nodeToFile(node);
            DriveUtils.copyLocalFileToDrive(mDrive, nodeToFile, dstNode.getPath(), listener);
            copiedFiles++;
        }

        if (node.isFolder() && dstNode.isFolder()) {
            File nodeToFile = LocalFileStorage.nodeToFile(node);
            File[] files;
            // File.listFiles returns null when the path is not a directory or cannot be read. The
            // isDirectory check and the null test below both lead to the skip case.
            if (nodeToFile.isDirectory()) {
                files = nodeToFile.listFiles();
            } else {
                files = null;
            }

            // A folder with no readable entries is skipped entirely: nothing is made on Drive and
            // copiedFiles stays unchanged. Otherwise the folder File is passed to
            // copyLocalFileToDrive with no listener, a Drive directory with the folder's name is
            // created under dstNode, and each entry recurses into that directory. For example,
            // three files add 3.
            if (files != null && files.length > 0) {
                String whereToStore = dstNode.getPath();
                DriveUtils.copyLocalFileToDrive(mDrive, nodeToFile, whereToStore, null);
                FileStorage.Node newNode = createDirectory(dstNode, nodeToFile.getName());

                for (int i = 0; i < files.length; i++) {
                    FileStorage.Node fileNode = LocalFileStorage.fileToNode(files[i]);
                    copyNode(fileNode, newNode, listener);
                }
            }
        }

        if (node.isFolder() && !dstNode.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder into file");
        }
    }
}
