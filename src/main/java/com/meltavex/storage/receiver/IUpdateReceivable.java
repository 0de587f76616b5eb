package com.meltavex.storage.receiver;

/**
 * Receives the file changes broadcast to UIUpdateAlternativeReceiver.
 */
public interface IUpdateReceivable {

    void fileItemUpdated(long dbId, long folderId);

    void filesUpdated(long folderId);
}
