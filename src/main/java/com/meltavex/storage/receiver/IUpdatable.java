package com.meltavex.storage.receiver;

/**
 * A page that redraws single files and folder counters when they change.
 */
public interface IUpdatable {

    void fileItemUpdated(long dbId, long parentId);

    void fileItemDeleted(long dbId, long parentId);

    void folderCountUpdate(long folderId);
}
