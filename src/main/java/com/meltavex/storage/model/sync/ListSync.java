package com.meltavex.storage.model.sync;

import android.content.ContentValues;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.model.ListLocalProxy;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.vo.ListVO;

/**
 * Sync of the user's lists between the server and the local "list" table.
 */
public class ListSync extends ShareSync<ListVO> {

    private final ListLocalProxy mListLocalProxy;

    public ListSync(ListLocalProxy localProxy, ListProxy serverProxy) {
        super(localProxy, serverProxy);
        mListLocalProxy = localProxy;
    }

    /**
     * Lists are not kept per storage, so every storage loads all of them.
     */
    public SyncVO<ListVO> sync(String storageId) {
        sync();
        return new SyncVO<>();
    }

    /**
     * Stores the server id of a list created on the device and marks it as synced.
     */
    public boolean markItemAsSynced(int id, String dbid) {
        ContentValues values = new ContentValues();
        values.put("id", dbid);
        values.put("status", 0);
        return mListLocalProxy.directUpdate(id, values);
    }
}
