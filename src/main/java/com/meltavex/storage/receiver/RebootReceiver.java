/*
 * On device boot, re-requests Firebase topic subscriptions for whichever of the two topics are not
 * yet marked subscribed in preferences. It uses the same check that NetworkReceiver runs on
 * connectivity changes.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.asynctasks.SubscriptionFirebaseTask;
import com.meltavex.storage.helpers.SharedPreferencesHelper;

import timber.log.Timber;

public class RebootReceiver extends BroadcastReceiver {

    public RebootReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive Device reboot");
        checkTack(context);
        checkToken();
    }

    /**
     * Each topic is checked separately, so a single missing subscription starts only its own task
     * and leaves the subscribed one untouched.
     */
    private void checkToken() {
        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("tokenapp")) {
            new SubscriptionFirebaseTask().execute("tokenapp");
        }
        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("storage")) {
            new SubscriptionFirebaseTask().execute("storage");
        }
    }

    private void checkTack(Context context) {
    }

}
