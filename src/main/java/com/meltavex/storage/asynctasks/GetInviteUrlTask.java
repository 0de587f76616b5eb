/*
 * Loads an InviteUserVO through the inherited mController, passing the activity, under a loading
 * dialog, and hands it to the callback.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.InviteUserVO;
import com.meltavex.storage.view.IPubInviteUserUrl;

public class GetInviteUrlTask extends UIAsyncTask<Void, Void, InviteUserVO> {

	private IPubInviteUserUrl mCallBack;
	
	public GetInviteUrlTask(Activity activity, IPubInviteUserUrl callBack) {
		super(activity);
		mCallBack = callBack;
		mDialogMessageId = R.string.loading;
	}

	@Override
	protected InviteUserVO doInBackground(Void... params) {
		return mController.getInviteUserVO(mActivity);
	}

	@Override
	protected void onPostExecute(InviteUserVO textUrlVO) {
		// A null result skips the callback, but the base onPostExecute still runs.
		if (textUrlVO != null && mCallBack != null) {
			mCallBack.urlLoaded(textUrlVO);
		}
		super.onPostExecute(textUrlVO);
	}

}
