package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

/**
 * Removes this device's Firebase instance id from the server (on logout), showing progress
 * through the callback while it runs.
 */
public class DeleteFirebaseTokenTask extends AsyncTask<Void, Void, Void> {
    private ICallBack mCallBack;

    public DeleteFirebaseTokenTask(ICallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        if (mCallBack != null) {
            mCallBack.showProgressDialog();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Controller.getInstance().deleteFirebaseToken();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mCallBack != null) {
            mCallBack.onComplete();
        }
    }

    public interface ICallBack {
        void showProgressDialog();

        void onComplete();
    }
}
