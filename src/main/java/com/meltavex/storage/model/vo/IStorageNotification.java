package com.meltavex.storage.model.vo;

/**
 * A notification about a file operation that ends in a folder of the storage.
 */
public interface IStorageNotification {

    String getDestinationFolderId();
}
