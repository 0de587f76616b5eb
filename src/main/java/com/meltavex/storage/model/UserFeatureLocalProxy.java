package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.commonmodel.LocalDBProxy;
import com.meltavex.commonmodel.vo.UserFeatureVO;
import com.meltavex.storage.model.db.FileDBMetaData;

/**
 * Keeps the features (plans and add-ons) activated for the user in the local "userfeature" table
 * and tells which of them are present; a feature not stored is not available.
 */
public class UserFeatureLocalProxy extends LocalDBProxy {

    public static final String TYPE_PLAN = "plan";
    public static final String TYPE_EXTRA_PLAN = "extra_plan";
    public static final String TYPE_DROPBOX = "dropbox";
    public static final String TYPE_GOOGLE_DRIVE = "googledrive";
    public static final String TYPE_TWO_FACTOR = "twofactor";
    public static final String TYPE_TWO_FACTOR_SHARE = "twofactor_share";
    public static final String TYPE_ASSIGNING = "assigning";

    public UserFeatureLocalProxy(ContentResolver contentResolver) {
        super(contentResolver);
    }

    public void deleteAll() {
        contentResolver.delete(FileDBMetaData.USERFEATURE_URI, null, null);
    }

    public boolean insert(UserFeatureVO vo) {
        ContentValues values = new ContentValues();
        values.put("product_id", vo.productId);
        values.put("product_name", vo.productName);
        values.put("product_type", vo.productType);
        return contentResolver.insert(FileDBMetaData.USERFEATURE_URI, values) != null;
    }

    public String getCurrentPlanName() {
        return getProductName(TYPE_PLAN);
    }

    public String getExtraPlanName() {
        return getProductName(TYPE_EXTRA_PLAN);
    }

    public boolean isDropboxAvailable() {
        return hasFeature(TYPE_DROPBOX);
    }

    public boolean isGoogleDriveAvailable() {
        return hasFeature(TYPE_GOOGLE_DRIVE);
    }

    public boolean isTwoFactorAvailable() {
        return hasFeature(TYPE_TWO_FACTOR);
    }

    public boolean isTwoFactorForShareAvailable() {
        return hasFeature(TYPE_TWO_FACTOR_SHARE);
    }

    public boolean isAsigningAvailable() {
        return hasFeature(TYPE_ASSIGNING);
    }

    private boolean hasFeature(String productType) {
        Cursor cursor = contentResolver.query(FileDBMetaData.USERFEATURE_URI, new String[]{"_id"},
                "product_type = ?", new String[]{productType}, null);
        boolean available = false;
        if (cursor != null) {
            available = cursor.getCount() > 0;
            cursor.close();
        }
        return available;
    }

    /**
     * Name of the newest stored feature of this type, or null.
     */
    private String getProductName(String productType) {
        Cursor cursor = contentResolver.query(FileDBMetaData.USERFEATURE_URI, new String[]{"product_name"},
                "product_type = ?", new String[]{productType}, "_id DESC");
        String name = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }
}
