package com.meltavex.storage.storage.base.operation.move;

import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;

/**
 * Immutable result of a move; fields are set once in the constructor and exposed through getters.
 */
public class BaseMoveResult implements FileStorage.MoveOperation.Result {
    private boolean mSuccessful;
    private String mError;
    private FileStorage.Node mSourceNode;
    private FileStorage.Node mTargetNode;
    private int mMovedFilesCount;

    public BaseMoveResult(boolean successful,
                          String error,
                          FileStorage.Node sourceNode,
                          FileStorage.Node targetNode,
                          int movedFilesCount) {
        mSuccessful = successful;
        mError = error;
        mSourceNode = sourceNode;
        mTargetNode = targetNode;
        mMovedFilesCount = movedFilesCount;
    }

    @Override
    public boolean isSuccessful() {
        return mSuccessful;
    }

    @Nullable
    @Override
    public String getError() {
        return mError;
    }

    @Override
    public FileStorage.Node getSourceNode() {
        return mSourceNode;
    }

    @Override
    public FileStorage.Node getTargetNode() {
        return mTargetNode;
    }

    @Override
    public int getMovedFilesCount() {
        return mMovedFilesCount;
    }
}
