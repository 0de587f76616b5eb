/*
 * Sends the first execute argument to the controller as the new thumbnail for the profile id. Only
 * if that is accepted does it download the thumbnail for the same id. On the UI thread, and only
 * when isActivityForground is true, a failure shows a toast and a success hands the profile to the
 * callback.
 */
package com.meltavex.storage.asynctasks;

import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ProfileVO;

public class SaveProfileThumbnailTask extends UIAsyncTask<String, Integer, Boolean> {

    private ProfileVO mProfile;
    private AppCompatActivity mActivity;
    private ICallback mCallback;

    public SaveProfileThumbnailTask(AppCompatActivity activity, ProfileVO profile,
								    ICallback callback) {
        super(activity);
        mProfile = profile;
        mActivity = activity;
        mDialogMessageId = R.string.profile_thumbnail_updating;
        mDialogCancelable = false;
	    mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Execute must get at least one argument; the profile id comes from the ProfileVO given at
        // construction.
        if (mController.saveProfileThumbnail(mProfile.id, params[0])) {
            // The task's result is the download's result, so an accepted upload whose download
            // fails still counts as a failure.
            return DownloadHelper.downThumbnail(mActivity, null, mProfile.id);
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isActivityForground()) {
            if (!result) {
                ToastHelper.show(mActivity.getString(R.string.profile_form_browser_failed));
                return;
            } else if (mCallback != null) {
	            mCallback.onThumbnailSaved(mProfile);
            }
        }

        super.onPostExecute(null);
    }

    public interface ICallback {
        public void onThumbnailSaved(ProfileVO profile);
    }
}
