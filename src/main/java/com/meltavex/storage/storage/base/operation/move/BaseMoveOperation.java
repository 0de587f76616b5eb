/*
 * Base class for move handlers that BaseFileStorage picks by asking each one, in registration
 * order, whether it accepts the source and target nodes. It also builds a result that reports
 * success with nothing moved.
 */
package com.meltavex.storage.storage.base.operation.move;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;

public abstract class BaseMoveOperation implements FileStorage.MoveOperation {

    /**
     * Only the first registered handler that returns true for a pair of nodes is used, so
     * overlapping handlers depend on registration order.
     */
    public abstract boolean canHandle(@NonNull FileStorage.Node source, @NonNull FileStorage.Node target);


    @SuppressWarnings("SameParameterValue")
    protected static Result createEmptyMoveResult(final FileStorage.Node source, final FileStorage.Node target) {
        return new Result() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public FileStorage.Node getSourceNode() {
                return source;
            }

            @Override
            public FileStorage.Node getTargetNode() {
                return target;
            }

            @Nullable
            @Override
            public String getError() {
                return null;
            }

            @Override
            public int getMovedFilesCount() {
                return 0;
            }
        };
    }


}
