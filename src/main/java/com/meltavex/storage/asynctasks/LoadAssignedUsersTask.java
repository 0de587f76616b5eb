/*
 * Loads the users assigned to one folder id through Controller.loadAssignedusers on a background
 * thread and returns the list to an optional listener on the UI thread.
 */
package com.meltavex.storage.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.AssignedUserVO;

import java.util.ArrayList;

public class LoadAssignedUsersTask extends AsyncTask<Void, Void, ArrayList<AssignedUserVO>> {

	private Listener mListener;
	
	private String mFolderId;
	
	public LoadAssignedUsersTask(Context context, String folderId, Listener listener) {
		mFolderId = folderId;
		mListener = listener;
	}
	@Override
	protected ArrayList<AssignedUserVO> doInBackground(Void... params) {
		return Controller.getInstance().loadAssignedusers(mFolderId);
	}
	
	@Override
	protected void onPostExecute(ArrayList<AssignedUserVO> result) {
		// The list is forwarded as is, so a null from the controller reaches the listener as null.
		if (mListener != null) {
			mListener.onComplete(result);
		}
	}
	
	public interface Listener {
		public void onComplete(ArrayList<AssignedUserVO> result);
	}

}
