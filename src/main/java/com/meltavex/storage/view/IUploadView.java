/*
 * Callbacks a view implements to show one upload's progress, cancellation, error or completion,
 * plus teardown.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.model.vo.FileUploadItemVO;

public interface IUploadView {
    void showProgress(FileUploadItemVO fileUploadItemVO, long current, long size);
    void showCancel(FileUploadItemVO fileUploadItemVO);
    void showError(FileUploadItemVO fileUploadItemVO, String error);
    void showDone(FileUploadItemVO fileUploadItemVO);
    void destroy();
}
