/*
 * Broadcast receiver that, on any intent regardless of its action, gets the tack service facade
 * from the application's component and calls restore on it.
 */
package com.meltavex.storage.helpers.tack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.MeltaVexApplication;

import timber.log.Timber;

public class TackWatchDogReceiver extends BroadcastReceiver {

	public TackWatchDogReceiver() { }

	@Override
	public void onReceive(Context context, Intent intent) {
		Timber.d("Received TackWatchDogReceiver");
		MeltaVexApplication.get(context).appComponent().getTackServiceFacade().restore();
	}
}
