/*
 * Fetches one shared object by its id and the sharing user's id in the background, behind a
 * loading dialog, and reports it to a callback.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.SharedObjectVO;

public class LoadSharedObjectTask extends UIAsyncTask<String, Void, SharedObjectVO> {

    private Controller mController;
    private ICallback mCallback;
    private String mId;
    private String mShareUserId;

    public LoadSharedObjectTask(Activity activity, String id, String shareUserId, ICallback callback) {
        super(activity);
        mId = id;
        mShareUserId = shareUserId;
        mController = Controller.getInstance();
        mCallback = callback;
        this.mDialogMessageId = R.string.loading;
    }
    
    @Override
    protected SharedObjectVO doInBackground(String... params) {
        try {
            return mController.loadSharedObject(mId, mShareUserId);
        } catch (Exception e) {
            dialogDismiss();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(SharedObjectVO sharedObject) {
        // The callback runs before super.onPostExecute and is called on failure too, so callers
        // must check for null.
        if (mCallback != null) {
            mCallback.onLoadFinished(sharedObject);
        }
        super.onPostExecute(sharedObject);
    }


    public interface ICallback {
        void onLoadFinished(SharedObjectVO sharedObject);
    }

}
