/*
 * Background task that passes the FolderVO list produced by doInBackground to an optional callback
 * on the UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.model.vo.FolderVO;

import java.util.ArrayList;

public class GetSharedFoldersAsyncTask extends
        AsyncTask<FolderVO, Void, ArrayList<FolderVO>> {

    private ICallback mCallback;

    public GetSharedFoldersAsyncTask(ICallback callback) {
        mCallback = callback;
    }

    @Override
    protected ArrayList<FolderVO> doInBackground(FolderVO... folders) {
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FolderVO> recipientFolder) {
        super.onPostExecute(recipientFolder);
        // The list reaches the callback unchanged, null included; a null callback drops it.
        if (mCallback != null) {
            mCallback.onComplete(recipientFolder);
        }
    }

    public interface ICallback {
        public void onComplete(ArrayList<FolderVO> folders);
    }
}
