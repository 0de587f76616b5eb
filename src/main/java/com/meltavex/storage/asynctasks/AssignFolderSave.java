/*
 * Sends an AssignFolderVO through Controller.postAssigning on a background thread and reports the
 * outcome to an optional Listener on the UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.AssignFolderVO;

public class AssignFolderSave extends AsyncTask<Void, Void, Boolean> {

	AssignFolderVO mParams;

	Listener listener;

	public AssignFolderSave(AssignFolderVO params, Listener listener) {
		mParams = params;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return Controller.getInstance().postAssigning(mParams);
	}

	protected void onPostExecute(Boolean result) {
		// A null listener simply drops the result.
		if (listener != null) {
			listener.onComplete(result);
		}
	}

	public interface Listener {
		public void onComplete(boolean result);
	}
}
