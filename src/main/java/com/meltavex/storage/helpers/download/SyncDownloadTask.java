/*
 * Downloads a single file item on an AsyncTask worker and reports progress and errors to an
 * optional download view. The item must be set through add before execute, since doInBackground
 * reads fileData. processDownload checks free space, streams the file through UploadProxy with a
 * listener that publishes progress, and sets the item's status. The result is a one-element array
 * holding the file or null, and onPostExecute shows the done state only for a non-null file.
 */
package com.meltavex.storage.helpers.download;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant.ASYNCTASK_PROGRESS_TYPE;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.http.ProgressListener;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.view.IDownloadView;

import java.io.File;

import org.apache.http.client.methods.HttpGet;

/**
 * Sync Download FileVO task
 * use to start download task.
 */
public class SyncDownloadTask extends AsyncTask<String, Object, File[]> {

	Context context;
	FileDownloadItemVO fileData;
	IDownloadView view;
	HttpGet request;
	UploadProxy uploadProxy;
	private ICallback callback;
	

	public SyncDownloadTask(Context context) {
		this.context = context;
		uploadProxy = new UploadProxy();
	}
	
	public void setView(IDownloadView view) {
		this.view = view;
	}

	@Override
	protected File[] doInBackground(String... params) {
		File file = null;
		// processDownload catches every failure and returns null, so the array always has exactly
		// one element.
		file = processDownload(fileData);
		return new File[] { file };
	}

	private File processDownload(FileDownloadItemVO curTask) {
		File file = null;
		try {
			curTask.setStatus(LocalConstant.STATUS_DOWNLOADING);
			request = uploadProxy.createRequest(curTask);

			Controller controller = Controller.getInstance(context.getContentResolver());
			FolderVO dir = controller.getFolderById("" + curTask.folderId);
			// Without enough free space nothing is downloaded and the item gets
			// STATUS_DOWNLOAD_NOFREESPACE with a null file.
			if (DownloadHelper.hasAvailableFreeSpace(fileData.containerSize)) {
				file = uploadProxy.downloadFile(curTask.distFile, request, new ProgressListener() {
					@Override
					public void transferred(long downloadedSize, long containerSize) {
						publishProgress(ASYNCTASK_PROGRESS_TYPE.PROGRESS, curTask, downloadedSize, containerSize);
					}
				}, Controller.getInstance().getTwoFactorCookie());
				
				// The callback runs on the worker thread right after the transfer and before the
				// null check, so it also fires when no file came back.
				if(null != callback)
					callback.execute();
				
				if(file == null)
					throw new Exception("Downloaded file is empty!");

				curTask.setStatus(LocalConstant.STATUS_DOWNLOADED);
				LogHelper.d("opus.download", "Downloaded: " + file);
			}else {
				curTask.setStatus(LocalConstant.STATUS_DOWNLOAD_NOFREESPACE);
				// The shortage reaches the view as an ERROR with the no-free-space message, and
				// onPostExecute then shows nothing.
				publishProgress(ASYNCTASK_PROGRESS_TYPE.ERROR, curTask, context.getText(R.string.download_err_download_no_free_space).toString());
			}

		} catch (Throwable e) {
			// Any failure sets STATUS_FAILED and returns null, so the result array then holds a single
			// null.
			curTask.setStatus(LocalConstant.STATUS_FAILED);
			e.printStackTrace();
			publishProgress(ASYNCTASK_PROGRESS_TYPE.ERROR, curTask, context.getText(R.string.download_err_failed).toString());
			return null;
		} finally {
			uploadProxy.close();
		}
		return file;
	}

	@Override
	protected void onCancelled() {
		if (view != null) {
			view.showCancel(fileData);
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(File[] result) {
		// Done is shown only when a file was downloaded.
		if (result != null && result.length > 0 && result[0] != null)
			showDoneMsg();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		if (view != null) {
			// Before the transfer, the view gets zero for sequence, count and byte counts.
			this.view.showProgress(fileData, 0, 0, 0L, 0L);
		}

	}

	private void showDoneMsg() {
		if (view != null) {
			this.view.showDone(fileData);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		ASYNCTASK_PROGRESS_TYPE progressType = (ASYNCTASK_PROGRESS_TYPE) values[0];
		if (ASYNCTASK_PROGRESS_TYPE.PROGRESS.equals(progressType)) {
			long recSize = (Long) (values[2]);
			long containerSize = (Long) (values[3]);
			if (view != null) {
				// Sequence and queue count are always 0 here, as the task holds one item.
				view.showProgress((FileDownloadItemVO) values[1], 0, 0, recSize, containerSize);
			}
		} else if (ASYNCTASK_PROGRESS_TYPE.ERROR.equals(progressType)) {
			if (view != null) {
				view.showError((FileDownloadItemVO) values[1], (String) values[2]);
			}
		}
	}

	public void destroy() {
		if (view != null) {
			view.downloadDestory();
		}

	}

	/**
	 * Aborting the request stops a transfer in progress; cancel(true) interrupts the worker, so
	 * onCancelled runs instead of onPostExecute.
	 */
	public void cancel() {
		if (request != null) {
			request.abort();
		}
		uploadProxy.close();
		this.cancel(true);
	}

	public void add(FileDownloadItemVO file, ICallback callback) {
		// Each task keeps one callback and one item, and a second add replaces both.
		this.callback = callback;
		add(file);
	}

	public void add(FileDownloadItemVO file) {
		this.fileData = file;
		// fileName becomes the last path segment of distFile; for example, "/downloads/report.pdf"
		// gives "report.pdf".
		this.fileData.fileName = new File(file.distFile).getName();
	}

}
