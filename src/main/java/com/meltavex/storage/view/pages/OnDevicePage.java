/*
 * A dashboard page backed by OnDeviceMediator and OnDeviceUpdateMediator that sets its page type
 * once the activity is created. A file item update makes the mediator re-read its data and the
 * screen redraw, and is skipped while the mediator is not yet built; deletions are ignored here.
 */
package com.meltavex.storage.view.pages;

import android.os.Bundle;

import com.meltavex.storage.view.DashboardPage;
import com.meltavex.storage.view.mediators.OnDeviceMediator;
import com.meltavex.storage.view.mediators.OnDeviceUpdateMediator;

public class OnDevicePage extends DashboardPage {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// on-device page type
		setPageType(1);
	}

	@Override
	public void fileItemUpdated(long dbId, long parentId) {
		if (mMediator != null) {
			mMediator.dataChanged();
			updateScreenView();
		}
	}

	@Override
	public void fileItemDeleted(long dbId, long parentId) {
		//Stub
	}

	@Override
	protected void initMediators() {
		mMediator = new OnDeviceMediator(mPager);
		mUpdateMediator = new OnDeviceUpdateMediator(mPager, this);
		mMediator.addListener(mediatorListener);
		mMediator.initTitle();
	}
}
