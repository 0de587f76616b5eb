/*
 * Restores a trashed file through the controller in the background and reports the outcome to the
 * user. The returned string picks the reaction. "0" shows a success toast and runs the callback,
 * and "file.save-19" opens the duplicate-name dialog for the file's folder. Anything else shows a
 * generic error toast.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.model.vo.FileVO;

public class FileRestoreFromTrash extends AsyncTask<String, Void, String> {

    private ICallback mCallback;
    private AppCompatActivity mActivity;
    private FileVO mFile;
    private int mAction;

    public FileRestoreFromTrash(AppCompatActivity mActivity, FileVO file, int action, ICallback callback) {
        this.mActivity = mActivity;
        this.mFile = file;
        this.mAction = action;
        this.mCallback = callback;
    }

    @Override
    protected String doInBackground(String... strings) {
        // mFile must be non-null here, since its storage id is read and passed along with the file
        // and the action.
        return Controller.getInstance().fileRestoreFromTrash(mFile, mFile.storage_id, mAction);
    }

    @Override
    protected void onPostExecute(String result) {
        // Nothing is shown if the activity is null or finishing, and the callback is skipped too.
        if (mActivity != null && !mActivity.isFinishing()) {
            if ("0".equalsIgnoreCase(result)) {
                ToastHelper.show(R.string.file_restored_successfully);
                if (mCallback != null)
                    mCallback.execute();
            } else if ("file.save-19".equalsIgnoreCase(result)) {
                FileHelper.showAlertDuplicateDialog(mActivity, mFile.id, mFile.name,
                        String.valueOf(mFile.folderId), R.id.action_restore_from_trash);
            } else {
                ToastHelper.show(R.string.error_action);
            }
        }
    }
}
