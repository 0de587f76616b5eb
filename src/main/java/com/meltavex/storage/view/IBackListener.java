/*
 * Callback that reports only whether a completed operation succeeded.
 */
package com.meltavex.storage.view;

public interface IBackListener {
    void onComplete(boolean isSuccess);
}
