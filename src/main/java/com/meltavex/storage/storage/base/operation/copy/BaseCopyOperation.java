/*
 * Base class for copy handlers that BaseFileStorage picks with canHandle. It holds progress
 * counters that subclasses update while copying, and it offers a ready-made result that reports
 * success with nothing copied.
 */
package com.meltavex.storage.storage.base.operation.copy;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meltavex.storage.storage.FileStorage;

public abstract class BaseCopyOperation implements FileStorage.CopyOperation {
    /**
     * These counters are not reset by this class; BaseSynchronouslyCopyOperation puts copiedBytes
     * and copiedFiles into its result after the copy ends.
     */
    protected long totalBytes;
    protected long copiedBytes;
    protected int totalFiles;
    protected int copiedFiles;

    /**
     * BaseFileStorage uses the first registered handler that returns true here, so this should
     * accept only node pairs the handler can really copy.
     */
    public abstract boolean canHandle(@NonNull FileStorage.Node source, @NonNull FileStorage.Node target);

    /**
     * The result reports success, no error, zero copied bytes and zero copied files, and returns
     * the given nodes as they are.
     */
    public static Result createEmptyCopyResult(final FileStorage.Node source, final FileStorage.Node target) {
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
            public long getCopiedBytes() {
                return 0;
            }

            @Override
            public int getCopiedFiles() {
                return 0;
            }
        };
    }
}
