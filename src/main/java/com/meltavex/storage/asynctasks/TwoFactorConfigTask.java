/*
 * Loads the two-factor settings item from the Controller off the UI thread, behind the progress
 * dialog of UIAsyncTask, and hands it to a callback. Connectivity is checked once, when the task
 * is built. When offline, the background step returns null without calling the Controller and no
 * toast is shown. A null context passed to setContext cancels the task, so the callback is
 * skipped.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.rest.POJO;

public class TwoFactorConfigTask extends UIAsyncTask<Void, Void, POJO.TwoFactorItem> implements IMeltaVexBaseAsyncTask {

    private I2FItemCallBack mCallback;

    private boolean isActivityIntact = true;
    private boolean isOnline = false;

    public TwoFactorConfigTask(Activity activity, I2FItemCallBack callBack) {
        super(activity);
        mCallback = callBack;
        // Captured at construction, not at execution, so a connection change in between is not
        // seen by doInBackground.
        isOnline = DownloadHelper.isMobileNetworkAvailable();
        mDialogMessageId = R.string.load;
    }

    @Override
    protected POJO.TwoFactorItem doInBackground(Void... params) {
        if (isOnline) {
            return Controller.getInstance().getTwoFactorItem();
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelTask();
    }

    @Override
    protected void onPostExecute(POJO.TwoFactorItem item) {

        // False once cancelTask or dialogDismiss has cleared the activity, so a cancelled or
        // detached task never reaches the callback.
        if (isActivityForground()) {

            // A null item while online means the server returned nothing; the callback still
            // receives null afterwards.
            if (item == null && isOnline)
                ToastHelper.show(R.string.setup_twofactor);

            if (mCallback != null) {
                mCallback.onLoad(item);
            }
        }
        // Must run after the foreground check, because the base call dismisses the dialog and
        // clears the activity reference that check reads.
        super.onPostExecute(item);
    }

    @Override
    public void setContext(Context context) {
        if (context == null) {
            isActivityIntact = false;
            this.cancelTask();
        }

    }
}
