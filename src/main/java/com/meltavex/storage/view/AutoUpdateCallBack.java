package com.meltavex.storage.view;

import com.meltavex.storage.model.vo.UpdateInfoVO;

/**
 * Receives the result of the server app-version check.
 */
public interface AutoUpdateCallBack {
    void execute(UpdateInfoVO updateInfoVO);

    void showServerMaintenanceDialog();
}
