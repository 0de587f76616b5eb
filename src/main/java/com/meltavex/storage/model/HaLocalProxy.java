/*
 * Stores and reads HA records in a content provider table, mapping each HaVO field to a column and
 * back. It also answers two queries: the first record for a storage id, and an online flag per id
 * read from a dedicated status URI.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.HaVO;

import java.util.HashMap;

public class HaLocalProxy extends AppLocalProxy{

    public HaLocalProxy(ContentResolver contentResolver, String modelTableName, Uri modelUri, Uri itemUri) {
        super( contentResolver,  modelTableName,  modelUri, itemUri);
    }

    /**
     * Returns the first row whose storage_id matches, or null when there is no match or the query
     * returns no cursor; the cursor is closed in both cases.
     */
    public HaVO getHAByStorageId(String storageId) {
        HaVO vo = null;
        Cursor c = contentResolver.query(uri, null, "storage_id = ?", new String[]{String.valueOf(storageId)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                vo = createVOFromCursor(c);
            }
            c.close();
        }
        return vo;
    }

    public HashMap<String, Boolean> getStatuses(String shares) {
        HashMap<String, Boolean> statuses = new HashMap<>();

        // A null or empty shares string leaves the selection empty, so no folder.id condition is
        // added.
        String selection = "";
        if (shares != null && shares.length() > 0) {
            selection = " AND folder.id = '" + shares + "'";
        }

        Cursor c = contentResolver.query(FileDBMetaData.GET_HA_STATUSES_URI, null, selection, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // Column 0 is the key and column 1 a status text; only a case-insensitive
                    // online gives true, so ONLINE maps to true and offline to false. A repeated
                    // key keeps the last row's value.
                    statuses.put(c.getString(0), c.getString(1).equalsIgnoreCase("online"));
                } while (c.moveToNext());
            }

            c.close();
        }

        return statuses;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO value) {
        ContentValues contentvalues = super.createContentValuesFromVO(value);
        HaVO vo = (HaVO) value;
        contentvalues.put("name", vo.name);
        contentvalues.put("storage_id", vo.storage);
        contentvalues.put("serial_key", vo.serial_key);
        contentvalues.put("owner", vo.owner);
        contentvalues.put("sharing_type", vo.sharing_type);
        contentvalues.put("storage_service_id", vo.service_id);

        return contentvalues;
    }

    @Override
    protected HaVO createVOFromCursor(Cursor cursor) {
        HaVO vo = new HaVO();
        vo.id = cursor.getInt(cursor.getColumnIndex("_id"));
        vo.dbid = cursor.getString(cursor.getColumnIndex("id"));
        vo.modified = cursor.getInt(cursor.getColumnIndex("modified"));
        vo.local_modified = cursor.getInt(cursor.getColumnIndex("local_modified"));
        vo.syncStatus = cursor.getInt(cursor.getColumnIndex("status"));
        vo.created = cursor.getInt(cursor.getColumnIndex("created"));
        vo.anymodified = cursor.getLong(cursor.getColumnIndex("anymodified"));

        vo.name = cursor.getString(cursor.getColumnIndex("name"));
        vo.owner = cursor.getString(cursor.getColumnIndex("owner"));
        vo.serial_key = cursor.getString(cursor.getColumnIndex("serial_key"));
        vo.service_id = cursor.getString(cursor.getColumnIndex("storage_service_id"));
        vo.sharing_type = cursor.getString(cursor.getColumnIndex("sharing_type"));
        vo.storage = cursor.getString(cursor.getColumnIndex("storage_id"));
        return vo;
    }

}
