/*
 * Loads a single pinned object as a shared object by id, behind a cancellable loading dialog, and
 * passes the result to a callback. Cancelling the dialog reports onLoadCancelled instead.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.SharedObjectVO;

public class LoadSingleSharedPinNodeTask extends UIAsyncTask<String, Void, SharedObjectVO> {

    private String mPinId;
    private String mOwner;
    private Callback mCallback;

    public LoadSingleSharedPinNodeTask(String id, String owner,  Activity activity, Callback callback) {
        super(activity);
        mPinId = id;
        mCallback = callback;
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
        // The callback is dropped before cancelling, so neither the dialog cancel listener nor
        // onPostExecute reaches the caller after cancelTask.
        mCallback = null;
        super.cancelTask();
    }

    @Override
    protected SharedObjectVO doInBackground(String... params) {
        try {
            // Loaded with the second argument set to true; any exception becomes a null result.
            return mController.loadPinnedObject(mPinId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(SharedObjectVO success) {
        // Unlike LoadSinglePinNodeTask, the callback runs with no foreground check and gets null
        // on failure.
        if (mCallback != null) {
            mCallback.onLoadFinished(success);
        }
        super.onPostExecute(success);
    }

    public interface Callback {
        void onLoadFinished(SharedObjectVO source);

        void onLoadCancelled();
    }

}
