package com.meltavex.storage.helpers.download;

import com.meltavex.storage.view.IDownloadView;

/**
 * Owner of a download queue that can show its progress view.
 */
public interface IDownloadViewable {

    IDownloadView getDownLoadView();
}
