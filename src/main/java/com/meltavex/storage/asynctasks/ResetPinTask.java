package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;

/**
 * Resets the two-factor pin, authorised by the account password (sent as its md5).
 */
public class ResetPinTask extends UIAsyncTask<Void, Void, Boolean> {
    private String mPassword;
    private String mPin;

    public ResetPinTask(String password, String pin, Activity activity) {
        super(activity);
        mPassword = password;
        mPin = pin;
        mDialogMessageId = R.string.saving;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mController.resetPin(mActivity, mPassword, mPin);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isActivityForground() && !result) {
            ToastHelper.show(R.string.fail_update);
        }
        super.onPostExecute(result);
    }
}
