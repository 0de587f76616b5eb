/*
 * Calls Controller.getInstance with the stored context's content resolver on a background thread
 * and reports no result.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.ShareVO;

public class UpdateToAttachedTask extends AsyncTask<ShareVO,Void,Void> {

	/**
	 * Must be non-null; its content resolver is read in doInBackground.
	 */
	private Context context;

	public UpdateToAttachedTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(ShareVO... params) {
		Controller.getInstance(context.getContentResolver());
		return null;
	}
}
