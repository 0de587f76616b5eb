package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.PinHostVO;

import java.util.ArrayList;

/**
 * Keeps the user's tack hosts (devices sharing their files) in the local "tac_host" table.
 */
public class TacHostLocalProxy extends LocalDBProxy {

    public TacHostLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * Replaces the stored hosts with the given ones; false when hosts is null.
     */
    public boolean setItems(ArrayList<PinHostVO> hosts) {
        if (hosts == null) {
            return false;
        }
        contentResolver.delete(FileDBMetaData.TAC_HOST_URI, null, null);
        for (PinHostVO host : hosts) {
            insert(host);
        }
        return true;
    }

    public ArrayList<PinHostVO> getItems() {
        return query(null, null);
    }

    /**
     * The host whose device id is deviceId, or null.
     */
    public PinHostVO getItemById(String deviceId) {
        for (PinHostVO host : getItems()) {
            if (host.id != null && deviceId.equals(host.getDeviceId())) {
                return host;
            }
        }
        return null;
    }

    /**
     * True when dbId is the root path of a stored host.
     */
    public boolean isRoot(String dbId) {
        if (dbId == null) {
            return false;
        }
        String path = dbId.endsWith("/") ? dbId : dbId + "/";
        for (PinHostVO host : getItems()) {
            if (host.id != null && path.equals(host.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the host named serviceName out of hosts; false when it is not among them.
     */
    public boolean addItem(ArrayList<PinHostVO> hosts, String serviceName) {
        if (hosts == null) {
            return false;
        }
        for (PinHostVO host : hosts) {
            if (host.id != null && serviceName.equals(host.getDeviceId())) {
                return insert(host);
            }
        }
        return false;
    }

    public boolean deleteItem(String serviceName) {
        PinHostVO host = getItemById(serviceName);
        return host != null && contentResolver.delete(FileDBMetaData.TAC_HOST_URI, "id = ?",
                new String[]{host.id}) > 0;
    }

    private boolean insert(PinHostVO host) {
        ContentValues values = new ContentValues();
        values.put("id", host.id);
        values.put("name", host.name);
        values.put("status", host.status);
        values.put("type", host.type);
        values.put("owner", host.owner);
        values.put("root_dirs", host.rootDirs);
        values.put("extra", host.extra);
        values.put("folder_monitor_enabled", host.folderMonitorEnabled ? 1 : 0);
        return contentResolver.insert(FileDBMetaData.TAC_HOST_URI, values) != null;
    }

    private ArrayList<PinHostVO> query(String selection, String[] args) {
        ArrayList<PinHostVO> items = new ArrayList<>();
        Cursor cursor = contentResolver.query(FileDBMetaData.TAC_HOST_URI, null, selection, args, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PinHostVO host = new PinHostVO();
                host.id = cursor.getString(cursor.getColumnIndex("id"));
                host.name = cursor.getString(cursor.getColumnIndex("name"));
                host.status = cursor.getString(cursor.getColumnIndex("status"));
                host.type = cursor.getString(cursor.getColumnIndex("type"));
                host.owner = cursor.getString(cursor.getColumnIndex("owner"));
                host.rootDirs = cursor.getString(cursor.getColumnIndex("root_dirs"));
                host.extra = cursor.getString(cursor.getColumnIndex("extra"));
                host.folderMonitorEnabled = cursor.getInt(cursor.getColumnIndex("folder_monitor_enabled")) == 1;
                host.initExtra();
                items.add(host);
            }
            cursor.close();
        }
        return items;
    }
}
