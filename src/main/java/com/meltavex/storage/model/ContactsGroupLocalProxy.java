package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.AppLocalProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.ContactsGroupVO;

import java.util.ArrayList;

import io.reactivex.Single;

/**
 * Local store of the user's contact groups ("abook_group" table): name and number of contacts.
 */
public class ContactsGroupLocalProxy extends AppLocalProxy {

    public ContactsGroupLocalProxy(ContentResolver contentResolver, String authority, Uri uri, Uri uriForLocalToServerSync) {
        super(contentResolver, authority, uri, uriForLocalToServerSync);
    }

    /**
     * The groups not marked deleted whose name contains the filter, by name.
     */
    public ArrayList<ContactsGroupVO> getContactGroupsList(CharSequence filter) {
        String selection = "status != ?";
        String[] args = new String[]{String.valueOf(FileDBMetaData.WAIT_FOR_CONTACT_GROUP_DELETE_SYNC)};
        if (filter != null && filter.length() > 0) {
            selection += " AND name LIKE ?";
            args = new String[]{args[0], "%" + filter + "%"};
        }
        return populateToList(contentResolver.query(uri, null, selection, args, "name COLLATE NOCASE ASC"));
    }

    /**
     * Emits true when a group not marked deleted already has this name.
     */
    public Single<Boolean> checkNameDuplicate(String name) {
        return Single.fromCallable(() -> {
            Cursor cursor = contentResolver.query(uri, new String[]{"_id"}, "name = ? AND status != ?",
                    new String[]{name, String.valueOf(FileDBMetaData.WAIT_FOR_CONTACT_GROUP_DELETE_SYNC)}, null);
            boolean duplicate = false;
            if (cursor != null) {
                duplicate = cursor.getCount() > 0;
                cursor.close();
            }
            return duplicate;
        });
    }

    /**
     * Marks the group with this server id deleted (or removes it when the server has not got it).
     */
    public boolean deleteGroup(String dbid) {
        ContactsGroupVO vo = getItemByDBID(dbid);
        return deleteItem(vo, FileDBMetaData.WAIT_FOR_CONTACT_GROUP_INSERT_SYNC,
                FileDBMetaData.WAIT_FOR_CONTACT_GROUP_DELETE_SYNC);
    }

    /**
     * Adds fixingValue to the group's contact count; returns the number of rows changed.
     */
    public int updateContactsNumber(String dbid, int fixingValue) {
        ContactsGroupVO vo = getItemByDBID(dbid);
        if (vo == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("count", vo.count + fixingValue);
        return contentResolver.update(uri, values, "_id = ?", new String[]{String.valueOf(vo.id)});
    }

    @Override
    protected AppVO getVO() {
        return new ContactsGroupVO();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T createVOFromCursor(Cursor cursor) {
        ContactsGroupVO vo = super.createVOFromCursor(cursor);
        vo.name = cursor.getString(cursor.getColumnIndex("name"));
        vo.count = cursor.getInt(cursor.getColumnIndex("count"));
        return (T) vo;
    }

    @Override
    protected ContentValues createContentValuesFromVO(AppVO value) {
        ContentValues values = super.createContentValuesFromVO(value);
        ContactsGroupVO vo = (ContactsGroupVO) value;
        values.put("name", vo.name);
        values.put("count", vo.count);
        return values;
    }
}
