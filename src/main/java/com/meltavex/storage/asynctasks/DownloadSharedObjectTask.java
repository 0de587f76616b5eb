/*
 * Downloads a shared object into a chosen folder in the background after checking quota for its
 * size. The target folder is looked up by the PO's parentId, and the download is refused when the
 * folder is missing or its syncStatus is 11. Otherwise a session renewal timer starts for the
 * folder's two-factor id, the PO takes the folder's storage id and the controller downloads it. A
 * false result shows the buy-quota notification.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.FolderVO;

public class DownloadSharedObjectTask extends UIAsyncTask<String, Void, Boolean> {
    private SharedObjectDownloadPO mPo;
    private Controller mController;
    private UploadProxy mUploadProxy;

    public DownloadSharedObjectTask(Activity activity, SharedObjectDownloadPO po) {
        super(activity);
        mPo = po;
        mController = Controller.getInstance();
        mUploadProxy = new UploadProxy();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (mPo == null)
            return false;

        // A size of 0 or less skips the quota check.
        if (mPo.size > 0) {
            try {
                mUploadProxy.checkUserQuota(mController.getFolderById(mPo.parentId), mPo.size);
            } catch (NoAvailableQuotaException e) {
                e.printStackTrace();
                return false;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }

        FolderVO selectedFolder = mController.getFolderById(mPo.parentId);

        if (selectedFolder == null || selectedFolder.syncStatus == 11)
            return false;

        mController.startRenewSessionTimer(selectedFolder.getTwofactorId());

        // The storage id is set on the PO just before the download, so the controller gets the
        // selected folder's storage.
        mPo.storageId = selectedFolder.storage_id;

        return mController.downloadSharedObject(mPo);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result) {
            FileHelper.showBuyQuotaNotification(mActivity);
        }

        // The superclass handler runs last, after the notification decision.
        super.onPostExecute(result);
    }
}
