/*
 * Restores a trashed folder in the background by its id, database id and storage id, then reacts
 * on the UI thread to the returned code. "0" shows a success toast and runs the callback, and
 * "folder.save-19" opens the duplicate-name dialog under the folder's parent. Any other value
 * shows a generic error toast.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.vo.FolderVO;

public class FolderRestoreFromTrash extends AsyncTask<String, Void, String> {

    private ICallback mCallback;
    private AppCompatActivity mActivity;
    private FolderVO mFolder;
    private int mAction;

    public FolderRestoreFromTrash(AppCompatActivity mActivity, FolderVO folder, int action, ICallback callback) {
        this.mActivity = mActivity;
        this.mFolder = folder;
        this.mAction = action;
        this.mCallback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // mFolder must be non-null when the task runs, since its fields are read here.
        return Controller.getInstance().folderRestoreFromTrash(mFolder.id, mFolder.dbid, mFolder.storage_id, mAction);
    }

    @Override
    protected void onPostExecute(String result) {
        // The result is dropped when the activity is null or finishing, so no toast, dialog or
        // callback appears.
        if (mActivity != null && !mActivity.isFinishing()) {
            if ("0".equalsIgnoreCase(result)) {
                ToastHelper.show(R.string.folder_restored_successfully);
                if (mCallback != null)
                    mCallback.execute();
            } else if ("folder.save-19".equalsIgnoreCase(result)) {
                FolderHelper.showAlertDuplicateDialog(mActivity, mFolder.id, mFolder.name, mFolder.parentId,
                        R.id.action_restore_from_trash);
            } else {
                ToastHelper.show(R.string.error_action);
            }
        }
    }
}
