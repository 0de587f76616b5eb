/*
 * Runs the given controller's startDeleteConvertFile for a file, with an access key built from the
 * storage id; the outcome is dropped.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

public class StartDeleteConvertFileTask extends AsyncTask<Void, Void, Boolean> {

    private Controller controller;
    private String fileDbid, accessKey;

    public StartDeleteConvertFileTask(Controller aController, String aFileDbid, String aStorageId) {
        controller = aController;
        fileDbid = aFileDbid;
        // Storage id "7" gives "storage_id:7", and a null storage id gives a null key.
        accessKey = aStorageId != null ? "storage_id" + ":" + aStorageId : null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return controller.startDeleteConvertFile(fileDbid, accessKey);
    }

    @Override
    protected void onPostExecute(Boolean result) {}
}
