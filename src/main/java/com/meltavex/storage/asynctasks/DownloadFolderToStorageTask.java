/*
 * Copies a folder into a storage folder after checking that the target has quota for the folder's
 * files. doInBackground sums the containerSize of the folder's files and asks UploadProxy to check
 * quota against the target folder. It then re-parents the folder to the target, keeping its old
 * parent and taking the target's storage id, and asks the controller to copy it. Any false result
 * ends in the buy-quota notification.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;

import java.util.ArrayList;

public class DownloadFolderToStorageTask extends AsyncTask<String, Void, Boolean> {
    private Controller controller;
    private UploadProxy uploadProxy;
    private Context context;
    private FolderVO folder;
    private String targetFolderId;

    public DownloadFolderToStorageTask(Context context, FolderVO folder, String targetFolderId) {
        this.context = context;
        this.folder = folder;
        this.targetFolderId = targetFolderId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The controller and proxy are created here, so doInBackground relies on onPreExecute
        // having run first.
        controller = Controller.getInstance(context.getContentResolver());
        uploadProxy = new UploadProxy();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        long size = 0;

        if (folder != null) {
            ArrayList<FileVO> files = controller.getFilesByFolder(folder.dbid);

            for (FileVO file : files) {
                size += file.containerSize;
            }
        }

        // A total of 0, for an empty or null folder, skips the quota check.
        if (size > 0) {
            try {
                // This local shadows the field: quota is checked against the target folder, not
                // the folder being copied.
                FolderVO folder = controller.getFolderById(targetFolderId);
                uploadProxy.checkUserQuota(folder, size);
            } catch (NoAvailableQuotaException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }

        if (folder != null) {
            // The old parentId is parsed into moveToNewFolder before parentId is overwritten on
            // the next line; reversing the order would store the target id instead.
            folder.moveToNewFolder = Long.valueOf(folder.parentId);
            folder.parentId = targetFolderId;
            folder.storage_id = Controller.getInstance().getStorageIdByFolderId(targetFolderId);

            return controller.copyFolderToStorage(folder);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean res) {
        if (!res) {
            // Any false result shows the buy-quota notification, including a null folder or a
            // failed copy.
            FileHelper.showBuyQuotaNotification(context);
        }
    }
}
