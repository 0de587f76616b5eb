/*
 * Passes the first two execute arguments, which must both be present, to updateTTLPlusFile in the
 * background and ignores the result.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

public class TTLPlusUpdateTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String[] params) {
        return Controller.getInstance().updateTTLPlusFile(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
    }
}
