package com.meltavex.storage.model.sync;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.model.FileLocalProxy;
import com.meltavex.storage.model.FolderLocalProxy;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.vo.FolderVO;

import java.util.ArrayList;

/**
 * Sync of the user's folders: loads them from the server into the local "folder" table and
 * pushes new, changed, shared, seen, trashed and deleted folders back.
 */
public class FolderSync extends ShareSync<FolderVO> {

    private static volatile boolean sSyncError = false;

    private final FolderLocalProxy mFolderLocalProxy;
    private final FolderProxy mFolderProxy;
    private final FileLocalProxy mFileLocalProxy;

    public FolderSync(FolderLocalProxy localProxy, FolderProxy serverProxy, FileLocalProxy fileLocalProxy) {
        super(localProxy, serverProxy);
        mFolderLocalProxy = localProxy;
        mFolderProxy = serverProxy;
        mFileLocalProxy = fileLocalProxy;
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
     * Loads the folders of one storage (all of the user's own when storageId is null).
     */
    public SyncVO<FolderVO> sync(String storageId) {
        return pull(storageId);
    }

    /**
     * Reloads one folder from the server.
     */
    public SyncVO<FolderVO> syncSingleFolder(String dbid) {
        SyncVO<FolderVO> result = new SyncVO<>();
        FolderVO vo = mFolderProxy.getItem(dbid);
        if (store(vo)) {
            result.addUpdate(vo);
        }
        return result;
    }

    /**
     * Creates the folders made on the device on the server; their files and subfolders move from
     * the local id to the new server id.
     */
    public SyncVO<FolderVO> syncInsert() {
        ArrayList<FolderVO> posted = postItems(100);
        for (FolderVO vo : posted) {
            String localId = String.valueOf(vo.id);
            mFolderLocalProxy.updateFolderId(localId, vo.dbid);
            mFileLocalProxy.updateFolderId(localId, vo.dbid);
        }
        return new SyncVO<>(posted);
    }

    /**
     * Reloads the content of a two-factor secured folder once its session is open.
     */
    public void resyncItems(boolean isFolder, String dbid, String storageId) {
        if (isFolder) {
            syncSingleFolder(dbid);
        }
        pull(storageId);
    }
}
