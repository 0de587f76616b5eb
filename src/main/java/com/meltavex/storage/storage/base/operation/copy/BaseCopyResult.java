/*
 * Stores the outcome of a copy: whether it succeeded, an optional error message, the source and
 * target nodes, and the number of bytes and files copied. Each value is set once in the
 * constructor, and there are no setters.
 */
package com.meltavex.storage.storage.base.operation.copy;

import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;

public class BaseCopyResult implements FileStorage.CopyOperation.Result {
    private boolean successful;
    private String error;
    private FileStorage.Node sourceNode;
    private FileStorage.Node targetNode;
    private long copiedBytes;
    /**
     * Holds the copiedFiles constructor argument and is returned by getCopiedFiles.
     */
    private int CopiedFiles;

    public BaseCopyResult(boolean successful,
                          String error,
                          FileStorage.Node sourceNode,
                          FileStorage.Node targetNode,
                          long copiedBytes,
                          int copiedFiles) {

        this.successful = successful;
        this.error = error;
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        this.copiedBytes = copiedBytes;
        CopiedFiles = copiedFiles;
    }

    @Override
    public boolean isSuccessful() {
        return successful;
    }

    @Nullable
    @Override
    public String getError() {
        // Can be null; the synchronous copy base passes null on success.
        return error;
    }

    @Override
    public FileStorage.Node getSourceNode() {
        return sourceNode;
    }

    @Override
    public FileStorage.Node getTargetNode() {
        return targetNode;
    }

    @Override
    public long getCopiedBytes() {
        return copiedBytes;
    }

    @Override
    public int getCopiedFiles() {
        return CopiedFiles;
    }
}
