/*
 * Reads the current user's thumbnail Bitmap through DownloadHelper.readThumbnail, keyed by
 * Controller's user id and using the application context, then returns it to the callback on the
 * UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;

public class ReadThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

    private ICallBack mCallback;

    public ReadThumbnailTask(ICallBack callBack) {
        mCallback = callBack;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return DownloadHelper.readThumbnail(
                MeltaVexApplication.getAppContext(),
                Controller.getInstance().getUserId());
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The callback is called without a null check, so it must be non-null.
        mCallback.onThumbnailLoaded(bitmap);
    }

    public interface ICallBack {
        public void onThumbnailLoaded(Bitmap bitmap);
    }

}
