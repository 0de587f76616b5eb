/*
 * Asks Controller.isAvailable about a file id and share user id under a loading dialog, then turns
 * the returned status string into a boolean and a toast before calling the optional callback.
 * Codes -404, -405, -406 and -407 mark the file unavailable, each with its own message; "0" and
 * any other string leave it available with no toast.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.Context;

import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;

public class FileIsAvailableTask extends UIAsyncTask<String, Void, String> {

    private final String mDbid;

    /**
     * Application context, used only to format the unshared message with the owner name.
     */
    private Context mContext = MeltaVexApplication.getAppContext();

    private final ICallback mCallback;

    private String mOwner;

    private String mShareuserId;

    public FileIsAvailableTask(Activity activity, String dbid, String owner,
            String shareuserId, ICallback callback) {
        super(activity);
        mDbid = dbid;
        mOwner = owner;
        mShareuserId = shareuserId;
        mCallback = callback;
        mDialogMessageId = R.string.load;
    }

    @Override
    protected String doInBackground(String... Params) {
        return Controller.getInstance().isAvailable(mDbid, mShareuserId);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        boolean isAvailable = true;
        // The literal is compared against result, so a null result falls through every branch and
        // stays available.
        if ("0".equalsIgnoreCase(result)) {
            isAvailable = true;
        } else if ("-404".equalsIgnoreCase(result)) {
            isAvailable = false;
            ToastHelper.show(R.string.object_not_found);
        } else if ("-405".equalsIgnoreCase(result)) {
            isAvailable = false;
            ToastHelper.show(R.string.object_is_trashed);
        } else if ("-406".equalsIgnoreCase(result)) {
            isAvailable = false;
            // With no owner, or when OpusHelper.isMy accepts the owner, a generic unavailable
            // message is shown; otherwise the owner is inserted into the unshared message.
            if (mOwner == null || OpusHelper.isMy(mOwner)) {
                ToastHelper.show(R.string.notification_file_unavailable);
            } else {
                ToastHelper
                        .show(String
                                .format(mContext
                                        .getString(R.string.notification_file_was_unshared_message),
                                        mOwner));
            }
        } else if ("-407".equalsIgnoreCase(result)) {
            isAvailable = false;
            ToastHelper.show(R.string.object_cannot_be_downloaded);
        }
        if (mCallback != null) {
            mCallback.onComplite(isAvailable);
        }
    }

    public interface ICallback {
        public void onComplite(boolean isAvailable);
    }
}
