package com.meltavex.storage.view;

import com.meltavex.storage.model.vo.FileDownloadItemVO;

/**
 * A view that shows the progress and outcome of the downloads in the queue.
 */
public interface IDownloadView {
    void showProgress(FileDownloadItemVO item, int sequence, int count, long receivedSize, long totalSize);

    void showError(FileDownloadItemVO item, String message);

    void showCancel(FileDownloadItemVO item);

    void showDone(FileDownloadItemVO item);

    void downloadDestory();
}
