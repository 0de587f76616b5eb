/*
 * Stores and reads a single user profile row through the content resolver at the profile URI,
 * converting between ProfileVO fields and table columns. Reads go through createVOFromCursor and
 * writes go through createContentValuesFromVO, so a column added to one of these mappings must
 * also be added to the other. saveUserProfileToLocal checks by _id whether the row exists, then
 * either inserts it or hands off to updateUserProfileToLocal.
 */
package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.ProfileVO;

public class ProfileLocalProxy extends LocalDBProxy {

    public ProfileLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * Returns the profile in the row with the lowest _id, or null when the table is empty or the
     * query yields no cursor; any further rows are ignored.
     */
    public ProfileVO getItem() {
        Uri uri = FileDBMetaData.PROFILE_URI;
        Cursor cursor = contentResolver.query(uri, null, null, null,
                "_id");

        ProfileVO profileVO = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                profileVO = createVOFromCursor(cursor);
            }
            cursor.close();
        }
        return profileVO;
    }

    /**
     * Upsert keyed on profileVO.id: zero matching rows means insert, and one or more means update.
     * Returns true whenever profileVO is non-null, without checking what the insert or update did,
     * and returns false only for null.
     */
    public boolean saveUserProfileToLocal(ProfileVO profileVO) {
        if (profileVO != null) {
            Uri uri = FileDBMetaData.PROFILE_URI;
            Cursor cursor = contentResolver.query(uri, null, "_id=?",
                    new String[]{profileVO.id}, "_id");
            int count = cursor.getCount();
            cursor.close();
            if (count <= 0) {
                ContentValues values = createContentValuesFromVO(profileVO);
                contentResolver.insert(uri, values);
            } else {
                updateUserProfileToLocal(profileVO);
            }
            return true;
        }
        return false;
    }

    /**
     * Overwrites every mapped column of the row whose _id equals profileVO.id; when no row
     * matches, nothing is written, yet true is still returned.
     */
    public boolean updateUserProfileToLocal(ProfileVO profileVO) {
        Uri uri = FileDBMetaData.PROFILE_URI;
        ContentValues values = createContentValuesFromVO(profileVO);
        contentResolver.update(uri, values, "_id=?",
                new String[]{profileVO.id});
        return true;
    }

    private ProfileVO createVOFromCursor(Cursor cursor) {
        ProfileVO profileVO = new ProfileVO();
        if (cursor != null) {
            profileVO.email = cursor.getString(cursor.getColumnIndex("email"));
            profileVO.name_first = cursor.getString(cursor.getColumnIndex("name_first"));
            profileVO.thumbnail_path = cursor.getString(cursor.getColumnIndex("thumbnail_path"));
            profileVO.id = cursor.getString(cursor.getColumnIndex("_id"));
            profileVO.name_last = cursor.getString(cursor.getColumnIndex("name_last"));
            // The table column profile_photo_file_id maps to the field file_id, and
            // createContentValuesFromVO writes it back under the same column.
            profileVO.file_id = cursor.getString(cursor.getColumnIndex("profile_photo_file_id"));
            profileVO.ownerUid = cursor.getString(cursor.getColumnIndex("owner_uid"));
            profileVO.isSearchable = cursor.getString(cursor.getColumnIndex("searchable"));
        }
        return profileVO;
    }

    protected ContentValues createContentValuesFromVO(ProfileVO profileVO) {
        ContentValues values = new ContentValues();
        // The id is stored twice, in id and in _id, and the bookkeeping columns below are reset to
        // 0 on every insert and update.
        values.put("id", profileVO.id);
        values.put("modified", 0);
        values.put("local_modified", 0);
        values.put("status", 0);
        values.put("created", 0);
        values.put("anymodified", 0);

        values.put("email", profileVO.email);
        values.put("name_first", profileVO.name_first);
        values.put("thumbnail_path", profileVO.thumbnail_path);
        values.put("_id", profileVO.id);
        values.put("name_last", profileVO.name_last);
        values.put("searchable", profileVO.isSearchable);
        values.put("profile_photo_file_id", profileVO.file_id);
        values.put("owner_uid", profileVO.ownerUid);
        return values;
    }

}
