package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;

/**
 * Confirms a two-factor setup by posting the token the user received to the setup session URL.
 */
public class ConfirmPinSetupTask extends UIAsyncTask<Void, Void, Boolean> {
    private String mSessionUrl;
    private String mToken;

    public ConfirmPinSetupTask(String sessionUrl, String token, Activity activity) {
        super(activity);
        mSessionUrl = sessionUrl;
        mToken = token;
        mDialogMessageId = R.string.verifying;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mController.confirmSetup2Factor(mSessionUrl, mToken);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (isActivityForground() && !result) {
            ToastHelper.show(R.string.fail_update);
        }
        super.onPostExecute(result);
    }
}
