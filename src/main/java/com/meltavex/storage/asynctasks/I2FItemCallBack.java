package com.meltavex.storage.asynctasks;

import com.meltavex.storage.model.rest.POJO;

/**
 * Receives the two-factor configuration loaded by TwoFactorConfigTask (null when none).
 */
public interface I2FItemCallBack {

    void onLoad(POJO.TwoFactorItem item);
}
