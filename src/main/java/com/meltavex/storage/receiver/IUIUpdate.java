package com.meltavex.storage.receiver;

/**
 * A screen that redraws folders, lists and pinned nodes when UIUpdateReceiver hears of a change.
 */
public interface IUIUpdate {

    void folderItemUpdated(long folderId);

    void listItemUpdated(long listId);

    void nodeItemUpdated(String nodeId, String accessKey);
}
