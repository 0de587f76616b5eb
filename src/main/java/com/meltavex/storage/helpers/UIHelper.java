package com.meltavex.storage.helpers;

import android.content.ContentResolver;
import android.net.Uri;

import com.meltavex.storage.model.db.FileDBMetaData;

/**
 * Tells the screens that observe the local database that its data changed.
 */
public class UIHelper {

    public static void refresh(ContentResolver contentResolver) {
        refreshMyStorage(contentResolver);
    }

    public static void refresh(ContentResolver contentResolver, Uri uri) {
        contentResolver.notifyChange(uri, null);
    }

    public static void refreshMyStorage(ContentResolver contentResolver) {
        refresh(contentResolver, FileDBMetaData.FOLDER_URI);
        refresh(contentResolver, FileDBMetaData.FILE_URI);
    }

    public static void refreshMyList(ContentResolver contentResolver) {
        refresh(contentResolver, FileDBMetaData.LIST_URI);
    }

    public static void refreshShareList(ContentResolver contentResolver) {
        refresh(contentResolver, FileDBMetaData.ABOOK_URI);
    }

    public static void refreshContactGroupList(ContentResolver contentResolver) {
        refresh(contentResolver, FileDBMetaData.ABOOK_GROUP_URI);
    }

    public static void refreshAll(ContentResolver contentResolver) {
        refreshMyStorage(contentResolver);
        refreshMyList(contentResolver);
        refreshShareList(contentResolver);
        refreshContactGroupList(contentResolver);
        refresh(contentResolver, FileDBMetaData.NOTIFICATION_URI);
    }
}
