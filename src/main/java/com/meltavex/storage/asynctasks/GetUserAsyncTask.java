/*
 * Fetches the UserVO with Controller.getUserVO(true) off the UI thread and hands it, null or not,
 * to an optional callback on the UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.commonmodel.vo.UserVO;
import com.meltavex.storage.controller.Controller;

public class GetUserAsyncTask extends AsyncTask<Void, Void, UserVO> {

    public interface ICallback {
        void onComplete(UserVO result);
    }

    /**
     * Optional; when null, the fetched user is discarded.
     */
    private ICallback mIcallback;

    public GetUserAsyncTask(ICallback callback) {
        mIcallback = callback;
    }

    @Override
    protected UserVO doInBackground(Void... params) {
        return Controller.getInstance().getUserVO(true);
    }

    @Override
    protected void onPostExecute(UserVO result) {
        if (mIcallback != null) {
            mIcallback.onComplete(result);
        }
    }

}
