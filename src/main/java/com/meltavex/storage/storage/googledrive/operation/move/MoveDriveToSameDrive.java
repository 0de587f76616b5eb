/*
 * Moves nodes within a single Google Drive by issuing synchronous calls through DriveUtils, and
 * records how many files were affected. synchronouslyMove clears the counter and calls moveNode.
 * moveNode chooses the matching DriveUtils helper from whether the source and destination are
 * folders. Folder-to-folder moves are handed to one helper that returns its own file count.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveResult;
import com.meltavex.storage.storage.base.operation.move.BaseSynchronouslyMoveOperation;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;

public class MoveDriveToSameDrive extends BaseSynchronouslyMoveOperation {

    /**
     * Counts the files moved by the current call; reset at the start of each move.
     */
    protected int movedFiles;
    private Drive mDrive;

    public MoveDriveToSameDrive(Drive drive) {
        this.mDrive = drive;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // Only Drive-to-Drive pairs qualify; this check is based on storage type alone.
        return "Google Drive".equals(src.getStorageType())
                && "Google Drive".equals(dst.getStorageType());
    }

    @Override
    protected BaseMoveResult synchronouslyMove(@NonNull FileStorage.Node src,
                                               @NonNull FileStorage.Node dst,
                                               @Nullable FileStorage.MoveOperation.Listener listener,
                                               String conflictResolver) throws Exception {
        // The counter is an instance field, so it must be cleared here or counts would carry over
        // between calls on the same instance.
        movedFiles = 0;
        moveNode(src, dst, listener);
        return new BaseMoveResult(true, null, src, dst, movedFiles);
    }

    private void moveNode(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst, @NonNull FileStorage.BaseOperation.BaseOperationListener listener) throws Exception {
        // In the file-to-file case the destination node itself is the target, while in the
        // file-to-folder case the file is placed inside dst.
        if (!src.isFolder() && !dst.isFolder()) {
            DriveUtils.moveDriveFileToDriveFile(mDrive, src, dst, listener);
            movedFiles++;
        }
        if (!src.isFolder() && dst.isFolder()) {
            DriveUtils.moveDriveFileToDriveFolder(mDrive, src, dst, listener);
            movedFiles++;
        }
        if (src.isFolder() && dst.isFolder()) {
            // The helper moves the whole folder and returns a file count, which is added to the
            // total; if it reports 4, the result reports 4.
            int movedInFolder = DriveUtils.moveDriveFolderToDriveFolder(mDrive, src, dst, listener);
            movedFiles += movedInFolder;
        }
        // A folder cannot go into a file; the exception ends the move with no result.
        if (src.isFolder() && !dst.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder into file");
        }
    }

}
