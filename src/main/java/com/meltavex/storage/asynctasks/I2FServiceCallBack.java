/*
 * Single-method callback that reports a boolean completion result.
 */
package com.meltavex.storage.asynctasks;

public interface I2FServiceCallBack {
    void onCompleted(boolean isCompleted);
}
