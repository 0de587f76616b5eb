package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.vo.QuotaVO;

import java.util.ArrayList;

/**
 * Keeps the storage quotas in the local "quota" table.
 */
public class QuotaLocalProxy extends AppLocalProxy {

    public QuotaLocalProxy(ContentResolver contentResolver, String authority, Uri uri) {
        super(contentResolver, authority, uri, null);
    }

    /**
     * The quota of the storage with this id, or null.
     */
    public QuotaVO getItemByStorageId(String storageId) {
        ArrayList<QuotaVO> items = populateToList(contentResolver.query(uri, null, "storage_id = ?",
                new String[]{String.valueOf(storageId)}, "_id"));
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    protected AppVO getVO() {
        return new QuotaVO();
    }

    public ArrayList<QuotaVO> getItemsList() {
        return populateToList(contentResolver.query(uri, null, null, null, "_id"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T createVOFromCursor(Cursor cursor) {
        QuotaVO vo = super.createVOFromCursor(cursor);
        vo.total = cursor.getLong(cursor.getColumnIndex("total"));
        vo.used = cursor.getLong(cursor.getColumnIndex("used"));
        vo.mirrorUsed = cursor.getLong(cursor.getColumnIndex("mirror_used"));
        vo.storage_id = cursor.getLong(cursor.getColumnIndex("storage_id"));
        vo.storage_type = cursor.getString(cursor.getColumnIndex("storage_type"));
        return (T) vo;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO value) {
        ContentValues values = super.createContentValuesFromVO(value);
        QuotaVO vo = (QuotaVO) value;
        values.put("total", vo.total);
        values.put("used", vo.used);
        values.put("mirror_used", vo.mirrorUsed);
        values.put("storage_id", vo.storage_id);
        values.put("storage_type", vo.storage_type);
        return values;
    }
}
