/*
 * Saves a tracked cloud item (CopyVO) into storage in the background and warns the user when quota
 * is lacking. When the item has a positive size and its destination contains "opusos:", the rest
 * of the destination is the folder id checked for quota. The item is then marked seen if needed
 * and handed to the controller. The result is 1 on success, the code parsed by ErrorHelper for
 * server errors, and 0 for other failures.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.ErrorHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.server.UploadProxy;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FolderVO;

public class DownloadNodeTask extends AsyncTask<String, Void, Integer> {

    private AppCompatActivity mActivity;
    private CopyVO mTackCloudSave;

    public DownloadNodeTask(AppCompatActivity activity, CopyVO tackCloudSave) {

        mActivity = activity;
        mTackCloudSave = tackCloudSave;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Integer doInBackground(String... params) {
        final Controller controller = Controller.getInstance();
        int success = 1;
        if (mTackCloudSave != null && mTackCloudSave.size > 0 && mTackCloudSave.destination.contains("opusos:")) {
            try {
                // For example, a destination of "opusos:42" gives the folder id "42".
                String folderId = mTackCloudSave.destination.replaceFirst("opusos:", "");
                UploadProxy uploadProxy = new UploadProxy();
                FolderVO destinationFolder = controller.getFolderById(folderId);
                uploadProxy.checkUserQuota(destinationFolder, mTackCloudSave.size);
            } catch (NoAvailableQuotaException e){
                e.printStackTrace();
                return 0;
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        try {
            // mTackCloudSave must be non-null by this point, because the null check above guards
            // only the quota step.
            if (!mTackCloudSave.isSeen) {
                controller.setSeenForTacked(mTackCloudSave.sourceId, mTackCloudSave.akey, true);
            }
            controller.tackCloudDownloadToStorage(mTackCloudSave);
            success = 1;
        } catch (OpusErrorException e) {
            success = ErrorHelper.parseErrorException(e);
        } catch (Throwable t) {
            LogHelper.e("(PinProxy.postDownload) HTTP error", t);
            success = 0;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mActivity == null || mActivity.isFinishing()) return;

        // Only a result of 0 shows the buy-quota notification; success (1) and other parsed error
        // codes show nothing.
        if (result != 2 && result == 0) {
            mActivity.getString(R.string.not_enough_quota_warning);
            FileHelper.showBuyQuotaNotification(mActivity);
        }
    }
}
