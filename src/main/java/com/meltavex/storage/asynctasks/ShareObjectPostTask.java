/*
 * Either removes a share for a user id or saves a ShareUserPO, then on success refreshes the
 * affected object's item.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.po.ShareUserPO;

public class ShareObjectPostTask extends UIAsyncTask<String, Void, Boolean> {

	private String mObjectId;
	private String mUserId;
	private ShareUserPO mPo;

    public ShareObjectPostTask(Activity activity, String objectId, String userId) {
		super(activity);
		mObjectId = objectId;
		mUserId = userId;
		mDialogMessageId = R.string.load;
	}

	public ShareObjectPostTask(Activity activity, ShareUserPO po) {
		super(activity);
		mPo = po;
		mDialogMessageId = R.string.load;
	}

    @Override
    protected Boolean doInBackground(String[] s) {

		// With neither a user id nor a PO, the task reports false.
		if (mUserId != null) {
			return Controller.getInstance().shareObjectDelete(mUserId);
		} else
		if (mPo != null) {
			return Controller.getInstance().shareObjectSave(mPo);
		}

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
		if (result) {
			// In delete mode, the object id from the constructor picks the item to refresh; it is
			// used for nothing else.
			if (mObjectId != null) {
				mController.updateTacItem(mObjectId);
			} else
			if (mPo != null) {
				mController.updateTacItem(mPo.objectId);
			}
		}
		// The base post-execute gets the result in both outcomes.
		super.onPostExecute(result);
    }

}
