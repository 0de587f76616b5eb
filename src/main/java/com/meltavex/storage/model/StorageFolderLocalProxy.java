package com.meltavex.storage.model;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The folders of the user's storages in the local "folder" table.
 */
public class StorageFolderLocalProxy extends FolderLocalProxy {

    public StorageFolderLocalProxy(ContentResolver contentResolver, String authority, Uri uri,
                                   Uri uriForLocalToServerSync) {
        super(contentResolver, authority, uri, uriForLocalToServerSync);
    }

    /**
     * Drops the row of a folder deleted on the server; true when there was one.
     */
    public boolean folderWasDeleted(String dbId) {
        return contentResolver.delete(uri, "id = ?", new String[]{String.valueOf(dbId)}) > 0;
    }
}
