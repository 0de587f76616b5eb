/*
 * Runs one of two share operations off the UI thread: saving a SharePO, which yields a sharing id,
 * or unsharing by user id. A feature-expired error from either call is caught in the background
 * and kept in mException. On the UI thread that error marks the feature as off. On success the
 * listener, if any, gets the sharing id, and the affected object's item is refreshed.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.UserFeatureExpiredException;
import com.meltavex.storage.helpers.UserFeatureHelper;
import com.meltavex.storage.model.po.SharePO;

public class PinShareSave extends AsyncTask<String, Void, Boolean> {
    private Controller mController;
    private SharePO mSharePO;
    private Listener mListener;

    private String mSharingDbid;
    private UserFeatureExpiredException mException;

    private String mUnshareUserId;
    private String mUnshareObjectId;

    public PinShareSave(String unshareUserId, String objectId) {
        mUnshareUserId = unshareUserId;
        mUnshareObjectId = objectId;
        mController = Controller.getInstance();
    }

    public PinShareSave(SharePO po) {
        mSharePO = po;
        mController = Controller.getInstance();
    }

    public PinShareSave(SharePO po, Listener listener) {
        this(po);
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // A SharePO takes precedence; with neither a SharePO nor an unshare user id the task
            // reports false.
            if (mSharePO != null) {
                mSharingDbid = mController.pinShareSave(mSharePO);

                return (mSharingDbid != null);
            } else if (mUnshareUserId != null) {
                return mController.unshare(mUnshareUserId);
            }
        } catch (UserFeatureExpiredException e) {
            mException = e;

            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	if (mException != null) {
            UserFeatureHelper.saveFeatureStatus(false);
        } else if (result) {
            if (mListener != null) {
                mListener.onComplete(mSharingDbid);
            }
			// mUnshareObjectId is used only here, to pick the item to refresh after an unshare.
			if (mUnshareObjectId != null) {
				mController.updateTacItem(mUnshareObjectId);
			}
			if (mSharePO != null) {
				mController.updateTacItem(mSharePO.shareObjectId);
			}
        }
    }

    public interface Listener {
        public void onComplete(String dbid);
    }
}
