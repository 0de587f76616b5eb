/*
 * Fetches the redirect information for a file and share key in the background. It hands the
 * result, which may be null, to the caller's callback on the UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.PinFileRedirectVO;

public class GetPinFileRedirectionTask extends AsyncTask<Void, Void, PinFileRedirectVO> {

    private String mFileId;
    private String shareKey;
    private ICallback mCallback;

    /**
     * Receives the redirect result on the UI thread once the task finishes. It is not called when
     * no callback was given.
     */
    public interface ICallback {
        void onResult(PinFileRedirectVO pinFileRedirectVO);
    }

    public GetPinFileRedirectionTask(String fileId, String shareKey, ICallback callback) {
        this.mFileId = fileId;
        this.shareKey = shareKey;
        this.mCallback = callback;
    }

    @Override
    protected PinFileRedirectVO doInBackground(Void... params) {
        return Controller.getInstance().getRedirectUrlVO(mFileId, shareKey);
    }

    @Override
    protected void onPostExecute(PinFileRedirectVO pfrvo) {

        if (mCallback != null)
            mCallback.onResult(pfrvo);
    }
}
