/*
 * Loads one pin node by id, with an optional access key, behind a cancellable loading dialog and
 * returns it through a callback. A node loaded with a key is marked as reached through a shared
 * object. When nothing loads, a toast whose wording depends on the owner check tells the user.
 * Cancelling the dialog reports onLoadCancelled, while cancelTask silences the callback.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.PinNodeVO;

public class LoadSinglePinNodeTask extends UIAsyncTask<String, Void, PinNodeVO> {

    private String mPinId;
    private String mAkey;
    private String mOwner;
    private Callback mCallback;

    public LoadSinglePinNodeTask(String id, String akey, String owner, Activity activity, Callback callback) {
        super(activity);
        mPinId = id;
        mCallback = callback;
        mAkey = akey;
        mOwner = owner;
        this.mDialogMessageId = R.string.loading;
        this.mDialogCanselListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCallback != null) {
                    mCallback.onLoadCancelled();
                }
            }
        };
    }

    @Override
    public void cancelTask() {
        // Clearing the callback first means the dialog cancel listener and onPostExecute both find
        // it null afterwards, so a cancelled load reports nothing.
        mCallback = null;
        super.cancelTask();
    }

    @Override
    protected PinNodeVO doInBackground(String... params) {
        try {
            // Any exception from the controller becomes a null result, which onPostExecute handles
            // the same way as a missing node.
            return mController.loadSingleNode(mPinId, mAkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PinNodeVO success) {
        if (isActivityForground()) {
            if (success != null) {
                success.aKey = mAkey;
                if (mAkey != null) {
                    success.isFromSharedObject = true;
                }
            } else if (!OpusHelper.isMy(mOwner)) {
                ToastHelper.show(String.format(mActivity.getString
                        (R.string.notification_file_was_unshared_message), mOwner));
            } else {
                // A null result for the user's own node, or with no known owner, shows the
                // unavailable toast.
                ToastHelper.show(R.string.notification_file_unavailable);
            }
            // The callback is reached only while the activity is in the foreground, and it gets
            // null after a failed load.
            if (mCallback != null) {
                mCallback.onLoadFinished(success);
            }
        }
        super.onPostExecute(success);
    }

    public interface Callback {
        void onLoadFinished(PinNodeVO source);

        void onLoadCancelled();
    }

}
