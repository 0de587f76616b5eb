package com.meltavex.storage.model.listener;

import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.vo.FileDownloadItemVO;

/**
 * Follows one download from start to completion or cancellation.
 */
public interface OnDownloadEventListener extends ICallback {

    void OnDownloadStarted(FileDownloadItemVO item);

    void OnDownloadProgress(FileDownloadItemVO item, long progress, long total);

    void OnDownloadComplete(FileDownloadItemVO item);

    void OnDownloadCancelled(FileDownloadItemVO item);
}
