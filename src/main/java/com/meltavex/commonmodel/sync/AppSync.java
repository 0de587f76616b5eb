package com.meltavex.commonmodel.sync;

import com.meltavex.commonmodel.AppLocalProxy;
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
}
