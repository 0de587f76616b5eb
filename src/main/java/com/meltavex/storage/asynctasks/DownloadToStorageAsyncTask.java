/*
 * Copies a file into a storage folder on a background thread, first checking the target folder's
 * quota when the file has a positive container size. onPreExecute runs on the UI thread and
 * creates the controller and upload proxy that doInBackground then uses, so the task must be
 * started through execute. A false result makes onPostExecute show the buy-quota notification.
 * That result can come from a failed quota check, a failed copy or a null file.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;

public class DownloadToStorageAsyncTask extends AsyncTask<String, Void, Boolean> {

    private Controller controller;

    private Context context;

    private FileVO file;

    private String targetFolderId;

    private boolean isReplace;

    private UploadProxy uploadProxy;

    public DownloadToStorageAsyncTask(Context context, FileVO file, String targetFolderId, boolean isReplace) {
        this.context = context;
        this.file = file;
        this.targetFolderId = targetFolderId;
        this.isReplace = isReplace;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        controller = Controller.getInstance(context.getContentResolver());
        uploadProxy = new UploadProxy();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // A null file or a non-positive size skips the quota check. For example, containerSize 0
        // goes straight to the copy step.
        long containerSize = file != null ? file.containerSize : 0;
        if (containerSize > 0) {
            try {
                FolderVO folder = controller.getFolderById(targetFolderId);
                uploadProxy.checkUserQuota(folder, containerSize);
            } catch (NoAvailableQuotaException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return false;
            }
        }
        if (file != null) {
            return controller.downloadFileToStorage(file, targetFolderId, isReplace);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isCompleted) {

        if (!isCompleted) {

            String message = file.isMy() ? context.getString(R.string.not_enough_quota_warning_copy) :
                    context.getString(R.string.not_enough_quota_warning);

            FileHelper.showBuyQuotaNotification(context);
        }
    }
}
