/*
 * Asks the given controller to start converting a file, passing an access key built from the
 * storage id; the outcome is dropped.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

public class StartConvertFileTask extends AsyncTask<Void, Void, Boolean> {

    private Controller controller;
    private String fileDbid, accessKey;

    public StartConvertFileTask(Controller aController, String aFileDbid, String aStorageId) {
        controller = aController;
        fileDbid = aFileDbid;
        // A storage id of "42" gives "storage_id:42"; a null storage id gives a null key.
        accessKey = aStorageId != null ? "storage_id" + ":" + aStorageId : null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return controller.startConvertFile(fileDbid, accessKey);
    }

    @Override
    protected void onPostExecute(Boolean result) {}


}
