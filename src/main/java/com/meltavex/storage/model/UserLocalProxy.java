package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.model.db.FileDBMetaData;

/**
 * Keeps the signed-in user's account record (ids, plan, registration) in the local "user" table.
 */
public class UserLocalProxy extends LocalDBProxy {

    public UserLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
    }

    /**
     * The stored user, or null when there is none.
     */
    public UserVO getItem() {
        UserVO vo = null;
        Cursor cursor = contentResolver.query(FileDBMetaData.USER_URI, null, null, null, "_id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                vo = createVOFromCursor(cursor);
            }
            cursor.close();
        }
        return vo;
    }

    public boolean insert(UserVO vo) {
        return contentResolver.insert(FileDBMetaData.USER_URI, createContentValuesFromVO(vo)) != null;
    }

    /**
     * Writes the plan of the stored user: active flag, plan expiry and partner company.
     */
    public boolean updateServicePlan(UserVO vo) {
        ContentValues values = new ContentValues();
        values.put("active", vo.active);
        values.put("exp_date", vo.expDate);
        values.put("company_id", vo.companyId);
        return contentResolver.update(FileDBMetaData.USER_URI, values, "id = ?", new String[]{vo.id}) > 0;
    }

    private ContentValues createContentValuesFromVO(UserVO vo) {
        ContentValues values = new ContentValues();
        values.put("id", vo.id);
        values.put("uid", vo.uid);
        values.put("jid", vo.jid);
        values.put("email", vo.email);
        values.put("opus_session", vo.opusSession);
        values.put("active", vo.active);
        values.put("exp_date", vo.expDate);
        values.put("company_id", vo.companyId);
        values.put("registration_type_id", vo.registrationTypeId);
        values.put("registration_type", vo.registrationType);
        values.put("registration_app", vo.registrationApp);
        values.put("auth_service", vo.authService);
        values.put("created", vo.created);
        return values;
    }

    private UserVO createVOFromCursor(Cursor cursor) {
        UserVO vo = new UserVO();
        vo.id = cursor.getString(cursor.getColumnIndex("id"));
        vo.uid = cursor.getString(cursor.getColumnIndex("uid"));
        vo.jid = cursor.getString(cursor.getColumnIndex("jid"));
        vo.email = cursor.getString(cursor.getColumnIndex("email"));
        vo.opusSession = cursor.getString(cursor.getColumnIndex("opus_session"));
        vo.active = cursor.getInt(cursor.getColumnIndex("active"));
        vo.expDate = cursor.getLong(cursor.getColumnIndex("exp_date"));
        vo.companyId = cursor.getInt(cursor.getColumnIndex("company_id"));
        vo.registrationTypeId = cursor.getInt(cursor.getColumnIndex("registration_type_id"));
        vo.registrationType = cursor.getString(cursor.getColumnIndex("registration_type"));
        vo.registrationApp = cursor.getString(cursor.getColumnIndex("registration_app"));
        vo.authService = cursor.getString(cursor.getColumnIndex("auth_service"));
        vo.created = cursor.getLong(cursor.getColumnIndex("created"));
        return vo;
    }
}
