package com.meltavex.storage.model.sync;

import android.content.Context;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.vo.FileVO;

/**
 * Sync of the user's files: loads them from the server into the local "file" table and pushes
 * new, changed, shared, seen, trashed and deleted files back.
 */
public class FileSync extends ShareSync<FileVO> {

    private static volatile boolean sSyncError = false;

    private final FileLocalProxy mFileLocalProxy;
    private final FolderLocalProxy mFolderLocalProxy;
    private final Context mContext;

    public FileSync(FileLocalProxy localProxy, FileProxy serverProxy, FolderLocalProxy folderLocalProxy,
                    Context context) {
        super(localProxy, serverProxy);
        mFileLocalProxy = localProxy;
        mFolderLocalProxy = folderLocalProxy;
        mContext = context;
    }

    public static void saveSyncEror() {
        sSyncError = true;
    }

    public static void resetSyncEror() {
        sSyncError = false;
    }

    public static boolean hasSyncError() {
        return sSyncError;
    }

    @Override
    public void sync() {
        pull(null);
    }

    /**
     * Loads the files of one storage (all of the user's own when storageId is null).
     */
    public SyncVO<FileVO> sync(String storageId) {
        return pull(storageId);
    }

    /**
     * Creates the files added on the device on the server; 0 when done.
     */
    public int syncInsert() {
        postItems(11);
        return 0;
    }

    /**
     * Sends the files whose content was replaced on the device.
     */
    public void syncUpdateContent() {
        postItems(21);
    }

    /**
     * Reloads the files of a two-factor secured folder once its session is open.
     */
    public void resyncItems(boolean isFolder, String dbid, String storageId) {
        pull(storageId);
    }
}
