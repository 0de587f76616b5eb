package com.meltavex.commonmodel.sync;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.LogHelper;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Brings a local store in line with the server's list: server records are added or updated
 * locally, and local records the server no longer has are removed unless they hold a local change
 * that is still waiting to be sent.
 */
public class AppSync {

    protected final AppLocalProxy mLocalProxy;
    protected final AppProxy mServerProxy;

    public AppSync(AppLocalProxy localProxy, AppProxy serverProxy) {
        mLocalProxy = localProxy;
        mServerProxy = serverProxy;
    }

    public void sync() {
        ArrayList<AppVO> serverList = loadServerList();
        if (serverList == null) {
            LogHelper.d("(AppSync.sync) server list not loaded, local data kept");
            return;
        }
        merge(serverList);
    }

    /**
     * The server's full list, or null when it could not be loaded.
     */
    protected ArrayList<AppVO> loadServerList() {
        return mServerProxy.loadList(0);
    }

    protected void merge(ArrayList<AppVO> serverList) {
        Set<String> serverIds = new HashSet<>();
        for (AppVO serverVO : serverList) {
            serverIds.add(serverVO.dbid);
            AppVO localVO = mLocalProxy.getItemByDBID(serverVO.dbid);
            if (localVO == null) {
                serverVO.syncStatus = AppVO.STATUS_SYNCED;
                mLocalProxy.addItem(serverVO, false);
            } else if (localVO.isSynced()) {
                serverVO.id = localVO.id;
                serverVO.syncStatus = AppVO.STATUS_SYNCED;
                mLocalProxy.editItem(serverVO, false);
            }
        }

        ArrayList<AppVO> localList = mLocalProxy.getItems();
        ArrayList<String> removed = new ArrayList<>();
        for (AppVO localVO : localList) {
            if (localVO.dbid != null && localVO.isSynced() && !serverIds.contains(localVO.dbid)) {
                removed.add(localVO.dbid);
            }
        }
        if (!removed.isEmpty()) {
            mLocalProxy.removeItems(removed);
        }
    }

    /**
     * Sends the records created locally (marked with status) to the server and stores the server
     * ids they get. Returns the server id of the last one sent, or null.
     */
    public String syncInsert(int status) {
        String lastId = null;
        ArrayList<AppVO> items = mLocalProxy.getItemsByStatus(status);
        for (AppVO vo : items) {
            String serverId = post(vo, false);
            if (serverId != null) {
                vo.dbid = serverId;
                markSynced(vo);
                lastId = serverId;
            }
        }
        return lastId;
    }

    /**
     * Sends the records changed locally (marked with status) to the server.
     */
    public void syncUpdate(int status) {
        ArrayList<AppVO> items = mLocalProxy.getItemsByStatus(status);
        for (AppVO vo : items) {
            if (post(vo, true) != null) {
                markSynced(vo);
            }
        }
    }

    /**
     * Deletes the records marked with status on the server, then removes them locally.
     */
    public void syncDelete(int status) {
        ArrayList<AppVO> items = mLocalProxy.getItemsByStatus(status);
        ArrayList<String> ids = new ArrayList<>();
        for (AppVO vo : items) {
            if (vo.dbid != null) {
                ids.add(vo.dbid);
            }
        }
        if (!ids.isEmpty() && !mServerProxy.postDelete(join(ids))) {
            return;
        }
        for (AppVO vo : items) {
            mLocalProxy.removeItemById(vo.id);
        }
    }

    private String post(AppVO vo, boolean checkAnymodified) {
        try {
            return mServerProxy.postItemToServer(vo, checkAnymodified);
        } catch (OpusErrorException e) {
            LogHelper.e("(AppSync.post) server error", e);
            return null;
        }
    }

    private void markSynced(AppVO vo) {
        vo.syncStatus = AppVO.STATUS_SYNCED;
        mLocalProxy.editItem(vo, false);
    }

    private static String join(ArrayList<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(ids.get(i));
        }
        return builder.toString();
    }
}
