package com.meltavex.storage.model.sync;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.sync.MeltavexSync;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.ShareVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Sync of shareable items (files, folders, lists) between the server and the local database:
 * pages the server list by anymodified, merges it into the local rows, and pushes the local
 * permission, seen and trash changes.
 */
abstract class ShareSync<T extends ShareVO> extends MeltavexSync {

    protected final ShareProxy mShareProxy;

    ShareSync(AppLocalProxy localProxy, ShareProxy serverProxy) {
        super(localProxy, serverProxy);
        mShareProxy = serverProxy;
    }

    /**
     * Loads the items changed on the server since anyModified (all of a storage when id is set,
     * the user's own when it is null); -1 on failure.
     */
    protected int loadPage(long anyModified, ArrayList<AppVO> page, String id) {
        return mShareProxy.loadListWithRetrofit(anyModified, page, id);
    }

    /**
     * Pulls every item from the server and stores it locally. When the whole list was read,
     * synced local rows the server no longer has are removed.
     */
    @SuppressWarnings("unchecked")
    protected SyncVO<T> pull(String id) {
        SyncVO<T> result = new SyncVO<>();
        Set<String> serverIds = new HashSet<>();
        long anyModified = 0;
        int pageSize = mServerProxy.getPageCountBasedOnNetwork();
        boolean complete = false;
        while (true) {
            ArrayList<AppVO> page = new ArrayList<>();
            int count = loadPage(anyModified, page, id);
            if (count < 0) {
                break;
            }
            for (int i = 0; i < count && i < page.size(); i++) {
                T vo = (T) page.get(i);
                serverIds.add(vo.dbid);
                if (store(vo)) {
                    result.addUpdate(vo);
                }
                anyModified = Math.max(anyModified, vo.anymodified);
            }
            if (count < pageSize) {
                complete = true;
                break;
            }
        }
        if (complete && id == null) {
            ArrayList<String> removed = new ArrayList<>();
            ArrayList<AppVO> localList = mLocalProxy.getItems();
            for (AppVO localVO : localList) {
                if (localVO != null && localVO.dbid != null && localVO.isSynced() && !serverIds.contains(localVO.dbid)) {
                    removed.add(localVO.dbid);
                }
            }
            if (!removed.isEmpty()) {
                mLocalProxy.removeItems(removed);
            }
        }
        return result;
    }

    /**
     * Inserts or updates the local row of a server item; local rows with pending changes are
     * left alone. True when the row was written.
     */
    protected boolean store(T vo) {
        if (vo == null || vo.dbid == null) {
            return false;
        }
        ShareVO localVO = mLocalProxy.getItemByDBID(vo.dbid);
        vo.syncStatus = AppVO.STATUS_SYNCED;
        if (localVO == null) {
            return mLocalProxy.addItem(vo, false);
        }
        if (!localVO.isSynced()) {
            return false;
        }
        vo.id = localVO.id;
        vo.queueState = localVO.queueState;
        return mLocalProxy.editItem(vo, false);
    }

    public void syncSetPerm(int status) {
        ArrayList<ShareVO> items = mLocalProxy.getItemsByStatus(status);
        for (ShareVO vo : items) {
            if (mShareProxy.save(vo) != null) {
                markSynced(vo);
            }
        }
    }

    public void syncSetSeen(int status, String type) {
        ArrayList<ShareVO> items = mLocalProxy.getItemsByStatus(status);
        for (ShareVO vo : items) {
            if (mShareProxy.setSeen(vo, type)) {
                markSynced(vo);
            }
        }
    }

    public void syncTrashOperation(int status) {
        ArrayList<ShareVO> items = mLocalProxy.getItemsByStatus(status);
        for (ShareVO vo : items) {
            if (mShareProxy.postTrashAction(vo.dbid, status) != null) {
                markSynced(vo);
            }
        }
    }

    /**
     * Posts the local rows with the given status and returns them with their server ids.
     */
    protected ArrayList<T> postItems(int status) {
        ArrayList<T> posted = new ArrayList<>();
        ArrayList<T> items = mLocalProxy.getItemsByStatus(status);
        for (T vo : items) {
            try {
                String serverId = mShareProxy.postItemToServer(vo, false);
                if (serverId != null) {
                    vo.dbid = serverId;
                    mLocalProxy.updateDbId(vo.id, serverId);
                    markSynced(vo);
                    posted.add(vo);
                }
            } catch (OpusErrorException e) {
                Timber.e(e, "Failed to post item %s", vo.id);
            }
        }
        return posted;
    }

    protected void markSynced(AppVO vo) {
        vo.syncStatus = AppVO.STATUS_SYNCED;
        mLocalProxy.updateSyncStatus(vo.id, vo.syncStatus);
    }
}
