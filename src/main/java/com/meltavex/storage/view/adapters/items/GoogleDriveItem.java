/*
 * Row for a Google Drive node that sets type to GOOGLE_DRIVE_FOLDER or GOOGLE_DRIVE_FILE after
 * FileStorageItem's constructor has run, overriding any type that constructor set.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.storage.FileStorage;

public class GoogleDriveItem extends FileStorageItem {

    public GoogleDriveItem(FileStorage.Node node) {
        super(node);
        setType();
    }

    public GoogleDriveItem(FileStorage.Node node, FileStorage storage) {
        super(node, storage);
        setType();
    }

    private void setType() {
        // With no node, the parent's type stays.
        if (node == null) return;
        if (node.isFolder())
            type = GOOGLE_DRIVE_FOLDER;
        else
            type = GOOGLE_DRIVE_FILE;
    }
}
