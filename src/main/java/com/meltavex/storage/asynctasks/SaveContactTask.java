/*
 * Adds or edits one contact in the background, choosing the controller call by the request code
 * given at construction. It shows a failure toast when the call reports false.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;

public class SaveContactTask extends UIAsyncTask<Void, Void, Boolean> {

	private ContactVO vo;
    private int action;
	public SaveContactTask(Activity activity, ContactVO aVo, int aAction) {
		super(activity);
		this.vo = aVo;
        this.action = aAction;
        mDialogMessageId = R.string.saving;
	}

	@Override
	protected Boolean doInBackground(Void... aS) {
        // Only ACTION_CREATE_CONTACT (add) and EDIT_CONTACT (edit) do anything; any other code
        // reports failure.
        if (action == RequestCode.ACTION_CREATE_CONTACT) {
            return mController.addContact(vo);
        } else if (action == RequestCode.EDIT_CONTACT) {
            return mController.editContact(vo);
        }
        return false;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
        // The base class's post-execute runs first, with the result, before the failure toast is
        // shown.
        super.onPostExecute(result);

        if (!result) {
            ToastHelper.show(R.string.profile_form_savefailed);
        }
    }
}
