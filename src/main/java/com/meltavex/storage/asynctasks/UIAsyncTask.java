/*
 * Base AsyncTask that shows a ProgressDialog on an activity before the background work and
 * dismisses it when the result arrives. Subclasses set the protected title, message and flag
 * fields, by text or resource id, before execute, and onPreExecute reads them. Both cancelTask and
 * dialogDismiss drop the activity reference, so after a result or a cancel isActivityForground
 * returns false, which subclasses use to skip UI work.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;

public abstract class UIAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected ProgressDialog mDialog;
    protected Activity mActivity;

    protected int mDialogTitleId = 0;
    protected int mDialogMessageId = 0;
    protected String mDialogTitle;
    protected String mDialogMessage;
    protected boolean mDialogIndeterminate = false;
    protected boolean mDialogCancelable = true;
    protected boolean isNeedProgressDialog = true;

    protected Controller mController;

    public UIAsyncTask(Activity activity) {
        mActivity = activity;
        mController = Controller.getInstance();
    }

    protected DialogInterface.OnCancelListener mDialogCanselListener;
    protected DialogInterface.OnDismissListener mDialogDismissListener;

    /**
     * cancel(true) may interrupt the worker thread, and a cancelled task gets onCancelled instead
     * of onPostExecute, so the dialog is dismissed here directly.
     */
    public void cancelTask() {
        mActivity = null;
        dialogDismiss();
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A task cancelled before it started, or built with a null activity, runs without a
        // dialog.
        if (mActivity == null) {
            return;
        }

        if (isNeedProgressDialog) {

            mDialog = new ProgressDialog(mActivity);
            mDialog.setTitle(getTitle());
            mDialog.setMessage(getMessage());
            mDialog.setIndeterminate(mDialogIndeterminate);
            mDialog.setCancelable(mDialogCancelable);

            mDialog.setOnCancelListener(mDialogCanselListener);
            mDialog.setOnDismissListener(mDialogDismissListener);
            mDialog.show();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        dialogDismiss();
    }

    /**
     * Errors from dismiss are ignored, and the finally block clears both references even then; a
     * second call does nothing because mDialog is already null.
     */
    protected void dialogDismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {

        } finally {
            mDialog = null;
            mActivity = null;
        }
    }

    private String getMessage() {

        String message = mDialogMessage;

        // Explicit text wins over a resource id, and an id of 0 or less counts as unset. Example:
        // mDialogMessage null with mDialogMessageId set to R.string.load gives that string.
        if (message == null && mDialogMessageId > 0 && mActivity != null) {
            message = mActivity.getString(mDialogMessageId);
        }

        if (message != null) {
            return message;
        }

        // The dialog always receives a non-null string, empty when nothing is configured.
        return "";
    }


    private String getTitle() {
        String title = mDialogTitle;

        // Same precedence as the message: text first, then a positive resource id, then an empty
        // string.
        if (title == null && mDialogTitleId > 0 && mActivity != null) {
            title = mActivity.getString(mDialogTitleId);
        }

        if (title != null) {
            return title;
        }

        return "";
    }

    protected boolean isActivityForground() {
        return mActivity != null && !mActivity.isFinishing();
    }

    public void setIsNeedProgress(boolean value) {
        isNeedProgressDialog = value;
    }
}
