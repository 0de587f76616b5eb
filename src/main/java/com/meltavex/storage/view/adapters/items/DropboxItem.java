package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.storage.FileStorage;

/**
 * List item for a Dropbox file or folder.
 */
public class DropboxItem extends FileStorageItem {

    public DropboxItem(FileStorage.Node node) {
        super(node);
        setType();
    }

    public DropboxItem(FileStorage.Node node, FileStorage storage) {
        super(node, storage);
        setType();
    }

    private void setType() {
        if (node == null) return;
        if (node.isFolder())
            type = DROPBOX_FOLDER;
        else
            type = DROPBOX_FILE;
    }
}
