package com.meltavex.tack.lib.helpers;

import android.os.AsyncTask;

/**
 * Runs the tack download tasks in parallel on the shared AsyncTask pool.
 */
public class DownloadHelper {

    public static void executeTask(AsyncTask<Object, Void, Void> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
