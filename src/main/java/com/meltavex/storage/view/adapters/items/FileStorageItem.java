package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.storage.FileStorage;

/**
 * List item for a node of an external file storage (Dropbox, Google Drive), with the storage
 * that serves it.
 */
public class FileStorageItem extends AppItem {

    protected FileStorage.Node node;
    protected FileStorage storage;

    public FileStorageItem(FileStorage.Node node) {
        this(node, null);
    }

    public FileStorageItem(FileStorage.Node node, FileStorage storage) {
        super(null);
        this.node = node;
        this.storage = storage;
        if (node != null) {
            this.name = node.getName();
            this.id = node.getPath();
        }
    }

    public FileStorage.Node getNode() {
        return node;
    }

    public FileStorage getFileStorage() {
        return storage;
    }
}
