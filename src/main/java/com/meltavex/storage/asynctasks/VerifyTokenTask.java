/*
 * Verifies a token with mController.verifyToken under a verifying dialog and reports the outcome
 * on the UI thread, but only while the activity is in the foreground. A true result calls
 * onComplete. A false result calls onError with the UnauthorizeException message if one was
 * caught, or else with the generic unknown-error text.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.model.po.TwoFactoryPO;

public class VerifyTokenTask extends UIAsyncTask<Void, Void, Boolean> {

    private ICallback mOnTokenVerified;

    private String mToken;

    private TwoFactoryPO mTwofactorPO;

    private UnauthorizeException exception;

    public VerifyTokenTask(Activity activity, TwoFactoryPO twofactorPO, String token, ICallback tokenVerified) {
        super(activity);
        mTwofactorPO = twofactorPO;
        mToken = token;
        mOnTokenVerified = tokenVerified;
        mDialogMessageId = R.string.verifying;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Starts false, so a caught UnauthorizeException returns false and is routed to onError.
        Boolean tokenVerified = false;
        try {
            tokenVerified = mController.verifyToken(mTwofactorPO, mToken);
        } catch (UnauthorizeException e) {
            this.exception = e;
        }
        return tokenVerified;
    }

    @Override
    protected void onPostExecute(Boolean tokenVerified) {
        if (isActivityForground()) {
            if (tokenVerified) {
                // Both callback paths skip silently when no callback was given.
                if(mOnTokenVerified != null)
                    mOnTokenVerified.onComplete();
            }
            else
            {
                if(mOnTokenVerified != null) {
                    if(this.exception != null) {
                        mOnTokenVerified.onError(exception.getMessage());
                    } else {
                        mOnTokenVerified.onError(MeltaVexApplication.getAppContext().getResources().getString(R.string.unknown_error));
                    }
                }
            }
            // Runs after the callback and is passed null, not the verification result.
            super.onPostExecute(null);
        }
    }

    public interface ICallback {
        public void onComplete();
        public void onError(String message);
    }
}
