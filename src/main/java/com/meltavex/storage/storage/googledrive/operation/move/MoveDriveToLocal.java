/*
 * Copies Google Drive content onto the device's file system, one file at a time, and reports how
 * many files were written. synchronouslyMove resets the shared movedFiles counter and then hands
 * off to moveNode. moveNode picks one of four cases from whether the source and destination are
 * folders. For a folder, it lists the Drive children, creates a matching local directory and
 * recurses into each child with that directory as the new destination. Because the counter is an
 * instance field, one instance should not run two moves at the same time.
 */
package com.meltavex.storage.storage.googledrive.operation.move;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.api.services.drive.Drive;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.base.operation.move.BaseMoveResult;
import com.meltavex.storage.storage.base.operation.move.BaseSynchronouslyMoveOperation;
import com.meltavex.storage.storage.googledrive.operation.DriveUtils;
import com.meltavex.storage.storage.local.LocalFileStorage;

import java.io.File;
import java.util.List;

public class MoveDriveToLocal extends BaseSynchronouslyMoveOperation {

    /**
     * Running total reported in the result; it is reset at the start of each move request.
     */
    protected int movedFiles;

    private Drive mDrive;

    public MoveDriveToLocal(Drive drive) {
        this.mDrive = drive;
    }

    @Override
    public boolean canHandle(@NonNull FileStorage.Node src, @NonNull FileStorage.Node dst) {
        // Both storage type strings must match exactly, so a Drive source with any non-local
        // destination is left to another operation.
        return "Google Drive".equals(src.getStorageType())
                && "LocalFileSystem".equals(dst.getStorageType());
    }

    @Override
    protected BaseMoveResult synchronouslyMove(@NonNull FileStorage.Node src,
                                               @NonNull FileStorage.Node dst,
                                               @Nullable FileStorage.MoveOperation.Listener listener,
                                               String overwriteStrategy)
            throws Exception {
        // Without this reset, a reused instance would add the previous move's count to this one's
        // result.
        movedFiles = 0;
        moveNode(src, dst, listener);
        // The count includes files only; directories created along the way are not counted.
        return new BaseMoveResult(true, null, src, dst, movedFiles);
    }

    private void moveNode(@NonNull FileStorage.Node src,
                          @NonNull FileStorage.Node dst,
                          @NonNull FileStorage.MoveOperation.Listener listener)
            throws Exception {
        // The four checks are mutually exclusive, so exactly one branch acts on each call.
        if (!src.isFolder() && !dst.isFolder()) {
            DriveUtils.moveDriveFileToLocal(mDrive, src, new File(dst.getPath()), listener);
            movedFiles++;
        }
        if (!src.isFolder() && dst.isFolder()) {
            // A file dropped into a folder keeps its Drive name; for example, "a.txt" into folder
            // "/x" is written to "/x/a.txt".
            DriveUtils.moveDriveFileToLocal(mDrive, src, new File(dst.getPath(), src.getName()), listener);
            movedFiles++;
        }
        if (src.isFolder() && dst.isFolder()) {
            List<FileStorage.Node> children = DriveUtils.listDirectory(mDrive, src);
            // The local directory is created before the loop so every child has an existing
            // target; an empty Drive folder still yields a directory and adds nothing to the
            // count. A folder holding two files and a subfolder with one file gives movedFiles =
            // 3.
            FileStorage.Node newDirectory = createDirectory(dst, src.getName());
            for (FileStorage.Node child : children) {
                moveNode(child, newDirectory, listener);
            }
        }
        // The exception propagates out of synchronouslyMove to the caller instead of producing a
        // result.
        if (src.isFolder() && !dst.isFolder()) {
            throw new IllegalArgumentException("Cannot copy folder into file");
        }
    }

    private FileStorage.Node createDirectory(FileStorage.Node node, String name) {
        File dir = new File(node.getPath(), name);
        // Creates the directory on disk if it is missing, then builds a node for the path.
        dir.mkdirs();
        return LocalFileStorage.fileToNode(dir);
    }
}
