package com.meltavex.storage.helpers.download;

/**
 * Called when a background job (refresh, download, restore) has finished.
 */
public interface ICallback {

    void execute();
}
