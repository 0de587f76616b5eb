package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.TwoFactorVO;

import java.util.ArrayList;

/**
 * Keeps the open two-factor secured sessions in the local "twofactor" table, one per object.
 */
public class TwoFactorLocalProxy extends LocalDBProxy {

    public TwoFactorLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
    }

    public TwoFactorVO getItem(String objectId) {
        ArrayList<TwoFactorVO> items = query("object_id = ?", new String[]{String.valueOf(objectId)});
        return items.isEmpty() ? null : items.get(0);
    }

    public ArrayList<TwoFactorVO> getItems() {
        return query(null, null);
    }

    public boolean addItem(TwoFactorVO vo) {
        return contentResolver.insert(FileDBMetaData.TWOFACTOR_URI, createContentValuesFromVO(vo)) != null;
    }

    /**
     * Replaces the session of the object; false when the object has no stored session.
     */
    public boolean editItem(TwoFactorVO vo) {
        return contentResolver.update(FileDBMetaData.TWOFACTOR_URI, createContentValuesFromVO(vo),
                "object_id = ?", new String[]{String.valueOf(vo.objectId)}) > 0;
    }

    public boolean deleteItem(TwoFactorVO vo) {
        return vo != null && contentResolver.delete(FileDBMetaData.TWOFACTOR_URI, "object_id = ?",
                new String[]{String.valueOf(vo.objectId)}) > 0;
    }

    /**
     * The object ids with an open session as an SQL list, e.g. ('3','7'); empty when there is none.
     */
    public String getObjectIds() {
        StringBuilder ids = new StringBuilder();
        for (TwoFactorVO vo : getItems()) {
            ids.append(ids.length() == 0 ? "(" : ",").append(DatabaseUtils.sqlEscapeString(String.valueOf(vo.objectId)));
        }
        return ids.length() == 0 ? "" : ids.append(")").toString();
    }

    private ArrayList<TwoFactorVO> query(String selection, String[] args) {
        ArrayList<TwoFactorVO> items = new ArrayList<>();
        Cursor cursor = contentResolver.query(FileDBMetaData.TWOFACTOR_URI, null, selection, args, "_id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TwoFactorVO vo = new TwoFactorVO();
                vo.id = cursor.getInt(cursor.getColumnIndex("_id"));
                vo.objectId = cursor.getString(cursor.getColumnIndex("object_id"));
                vo.session = cursor.getString(cursor.getColumnIndex("session"));
                vo.isMy = cursor.getInt(cursor.getColumnIndex("is_my")) == 1;
                vo.session_end = cursor.getInt(cursor.getColumnIndex("session_end"));
                items.add(vo);
            }
            cursor.close();
        }
        return items;
    }

    private ContentValues createContentValuesFromVO(TwoFactorVO vo) {
        ContentValues values = new ContentValues();
        values.put("object_id", vo.objectId);
        values.put("session", vo.session);
        values.put("is_my", vo.isMy ? 1 : 0);
        values.put("session_end", vo.session_end);
        return values;
    }
}
