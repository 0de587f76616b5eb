/*
 * Looks up the share-confirmed status in the background. It then hands the status to the listener
 * together with the action type given at construction. The listener is skipped when the activity
 * is not in the foreground, and the integer execute parameters are not read.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.view.menu.ICopyRightNotice;

public class GetSharedConfirmedAsyncTask extends UIAsyncTask<Integer, Void, Boolean> {

    private ICopyRightNotice listener;
    private int actionType;

    public GetSharedConfirmedAsyncTask(Activity activity, int actionType, ICopyRightNotice listener) {
        super(activity);
        this.actionType = actionType;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Integer... integers) {
        return mController.getShareConfirmed(mActivity);
    }

    @Override
    protected void onPostExecute(Boolean isShared) {
        if (listener != null && isActivityForground())
            listener.onResult(isShared, actionType);
        super.onPostExecute(isShared);
    }
}
