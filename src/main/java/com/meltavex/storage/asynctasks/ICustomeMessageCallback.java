package com.meltavex.storage.asynctasks;

/**
 * Told by CustomMessageTask when no custom message could be found for a share.
 */
public interface ICustomeMessageCallback {

    void onError();
}
