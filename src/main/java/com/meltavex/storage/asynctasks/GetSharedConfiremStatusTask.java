/*
 * Asks the controller in the background whether sharing has been confirmed. The answer goes to the
 * callback only while the activity is in the foreground. The base class supplies the controller
 * and activity.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.view.IShareConfirmStatus;

public class GetSharedConfiremStatusTask extends UIAsyncTask<Void, Void, Boolean> {

    private IShareConfirmStatus callback;

    public GetSharedConfiremStatusTask(Activity activity, IShareConfirmStatus callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return mController.getShareConfirmed(mActivity);
    }

    @Override
    protected void onPostExecute(Boolean isShared) {
        if (callback != null && isActivityForground())
            callback.execute(isShared);
        super.onPostExecute(isShared);
    }
}
