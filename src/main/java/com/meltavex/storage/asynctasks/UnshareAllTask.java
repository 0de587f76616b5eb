/*
 * Removes every share for one user email through Controller.unShareAll under a progress dialog. On
 * success it calls refreshUnshareAll with the activity from the background thread. The callback
 * fires only when the unshare succeeded. Cancellation and a null context from setContext both end
 * the task through cancelTask.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.view.DashBoardBaseActivity;

public class UnshareAllTask extends UIAsyncTask<Void, Void, Boolean> implements IMeltaVexBaseAsyncTask {

    public interface ICallback {
        public void onUnshared();
    }

    private boolean isActivityIntact = true;

    private ICallback mCallback;

    private String userEmail;

    public UnshareAllTask(Activity activity, String userEmail, ICallback callback) {
        super(activity);
        this.userEmail = userEmail;
        mCallback = callback;
        mDialogMessageId = R.string.unshare_all_hint_message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = false;
        Controller controller = Controller.getInstance();
        if (controller.unShareAll(userEmail)) {
            result = true;
            controller.refreshUnshareAll(mActivity);
        }
        return Boolean.valueOf(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Activity activity = mActivity;
        if (activity instanceof DashBoardBaseActivity) {
            ((DashBoardBaseActivity) activity).getRetainedFragment().setTask(null);
            cancelTask();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A false result skips the callback, while the base onPostExecute still runs.
        if (mCallback != null && result.booleanValue()) {
            mCallback.onUnshared();
        }
        super.onPostExecute(result);
    }

    @Override
    public void setContext(Context context) {
        // Only a null context acts; a non-null one is ignored.
        if (context == null) {
            isActivityIntact = false;
            cancelTask();
        }

    }

}
