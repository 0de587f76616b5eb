/*
 * Loads a user profile by the id given as the first execute argument, syncing through the
 * controller, and passes it to a callback while the activity is in the foreground. When the
 * network check at construction passed, the profile thumbnail is downloaded in the same background
 * pass. The dashboard-thumbnail action dismisses the progress dialog right after it appears, and a
 * null context from setContext cancels the task.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.vo.ProfileVO;

public class LoadProfileTask extends UIAsyncTask<String, Integer, ProfileVO> implements IMeltaVexBaseAsyncTask{
    
    private ProfileCallback mCallBack;
    private int action;
    private boolean isActivityIntact = true;
    /**
     * 0 when DownloadHelper.isMobileNetworkAvailable returned true at construction, otherwise 1;
     * only 0 lets doInBackground fetch the thumbnail.
     */
    private int loadop;


    public interface ProfileCallback {
        void onProfileLoaded(ProfileVO profileVo);
    }

    public LoadProfileTask(AppCompatActivity activity, int action, ProfileCallback callBack) {
        super(activity);
        this.action = action;
        isActivityIntact = true;
        loadop = DownloadHelper.isMobileNetworkAvailable(mActivity, false) ? 0 : 1;
        this.mDialogMessageId = R.string.load;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // silent refresh: no progress dialog
        if (action == RequestCode.ACTION_LOAD_DASHBOARD_THUMBNAIL){
            mDialog.dismiss();
        }
    }

    @Override
    protected ProfileVO doInBackground(String... params) {
        ProfileVO profile = mController.loadProfileWithSync(params[0], mActivity);
        if (loadop == 0){
            // A file_id equal to the text "null" is treated like a missing file and skips the
            // download.
            if (profile != null && !"null".equals(profile.file_id)){
                DownloadHelper.downThumbnail(mActivity, profile.thumbnail_path, profile.id);
            }
        }
        return profile;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelTask();
    }

    @Override
    protected void onPostExecute(ProfileVO profile) {
        // The callback and the analytics user name are set together, and only for a non-null
        // profile while the activity is in the foreground.
        if (isActivityForground() && profile != null && mCallBack != null){
            mCallBack.onProfileLoaded(profile);
            AnalyticsHelper.setUserNameInProfile(profile.name_first + " "+ profile.name_last);
        }
        super.onPostExecute(profile);
    }
    
    @Override
    public void setContext(Context context) {
        if (context == null) {
            isActivityIntact = false;
            cancelTask();
        }
    }
}
