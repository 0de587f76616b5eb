/*
 * Marks the first-time tour as seen by storing false under is_first_time_open whenever any
 * broadcast reaches this receiver, whatever its action.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.helpers.SharedPreferencesHelper;

public class TourClickedReceiver extends BroadcastReceiver {
    public static final String COM_MELTAVEX_CLOSE_TOUR = "com.meltavex.close.tour";

    public TourClickedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferencesHelper.getInstance().putBoolean("is_first_time_open", false);
    }
}
