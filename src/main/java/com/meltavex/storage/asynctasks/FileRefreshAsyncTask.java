/*
 * Refreshes file data for one identifier in the background, then pushes the changes into the
 * controller on the UI thread. Callbacks can be registered until the task completes. Each non-null
 * callback runs once after the update, and the list is then emptied. Cancellation empties the list
 * without running any callback.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.commonmodel.vo.SyncVO;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DataRefreshHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.vo.FileVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileRefreshAsyncTask extends AsyncTask<String, Void, SyncVO> {

    private Context mContext;
    private List<ICallback> callbacks;

    public FileRefreshAsyncTask(Context context) {
        // The null callback is stored but skipped when the callbacks run.
        this(context, null);
    }

    public FileRefreshAsyncTask(Context context, ICallback callback) {
        mContext = context;
        callbacks = Collections.synchronizedList(new ArrayList());
        addCallback(callback);
    }

    public void addCallback(ICallback callback) {
        if (callbacks != null)
            callbacks.add(callback);
    }

    @Override
    protected SyncVO doInBackground(String... params) {
        // Only the first parameter is used, so execute must be given at least one string or this
        // throws.
        return DataRefreshHelper.refreshFilesWithResult(mContext, params[0]);
    }

    @Override
    protected void onPostExecute(SyncVO result) {
        if (result != null && result.getUpdateList() != null) {
            // A single changed file is updated by its database id and folder. A list of any other
            // size goes to the bulk update. A missing result or list still calls the bulk update,
            // with null.
            if (result.getUpdateList().size() == 1) {
                FileVO file = (FileVO) result.getUpdateList().get(0);
                Controller.getInstance(mContext.getContentResolver()).updateFileItem(
                        file.dbid, file.folderId);
            } else {
                Controller.getInstance(mContext.getContentResolver()).updateFiles(result.getUpdateList());
            }
        } else {
            Controller.getInstance(mContext.getContentResolver()).updateFiles(null);
        }

        // get only recalculated value
        if (result != null && result.queueStateWaRecalculated) Controller.getInstance(
                mContext.getContentResolver()).updateOnDeviceTab();

        if (callbacks != null) {
            // Locking the synchronized list keeps iteration consistent while other threads may add
            // callbacks.
            synchronized (callbacks) {
                for (ICallback callback : callbacks) {
                    if (callback != null)
                        callback.execute();
                }
                callbacks.clear();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (callbacks != null)
            callbacks.clear();
    }
}
