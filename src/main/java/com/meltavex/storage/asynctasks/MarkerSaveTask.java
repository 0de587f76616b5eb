package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.view.MarkerSeekBar;

/**
 * Saves the media play position (marker, in seconds) of a file to the server and the local table,
 * then moves the seek bar's marker to the thumb. Params: file id, seconds, storage id, share user id.
 */
public class MarkerSaveTask extends AsyncTask<Object, Void, Boolean> {
    private Controller mController;
    private MarkerSeekBar mSeekBar;
    private Activity mActivity;

    public MarkerSaveTask(Controller controller, MarkerSeekBar seekBar, Activity activity) {
        mController = controller;
        mSeekBar = seekBar;
        mActivity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String fileId = (String) params[0];
        int marker = (Integer) params[1];
        String storageId = (String) params[2];
        String shareUserId = (String) params[3];
        boolean result = mController.saveMediaMarker(fileId, marker, storageId, shareUserId);
        if (result) {
            mController.saveMediaMarkerLocally(fileId, marker);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result && mSeekBar != null && mActivity != null && !mActivity.isFinishing()) {
            mSeekBar.moveMarkerToThumb();
        }
    }
}
