/*
 * Holds one async task reference. setRetainInstance keeps this fragment instance when the activity
 * is recreated, so the task set here is still returned afterwards.
 */
package com.meltavex.storage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltavex.storage.asynctasks.IMeltaVexBaseAsyncTask;

public class RetainedFragment extends Fragment {
	
	private IMeltaVexBaseAsyncTask mTask;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
	
	public void setTask(IMeltaVexBaseAsyncTask task) {
		this.mTask = task;
	}
	
	public IMeltaVexBaseAsyncTask getTask() {
		return mTask;
	}
}
