/*
 * Reacts to connectivity broadcasts in three steps: it records the network type for crash reports,
 * retries any missing Firebase topic subscriptions, and then tells a static list of
 * INetworkListener objects whether the network is available. addListener and removeListener edit
 * that static list, which is shared by every receiver instance, so a listener stays registered
 * until it removes itself.
 */
package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.SubscriptionFirebaseTask;
import com.meltavex.storage.helpers.CrashlyticsHelper;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.utils.NetworkChecker;

import java.util.ArrayList;

import timber.log.Timber;

public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Static so that listeners added before any broadcast arrives reach whichever receiver
     * instance handles it; addListener keeps duplicates out.
     */
    private static ArrayList<INetworkListener> networkListeners = new ArrayList<>();
    protected Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        CrashlyticsHelper.setNetworkType(mContext);

        Timber.d("tack NetworkReceiver.OnReceive()");
        // The subscription retry runs before the availability check, so it is attempted on every
        // broadcast, connected or not.
        tokenOnNetworkChanged();
        boolean networkAvailable = new NetworkChecker(mContext).isNetworkAvailable();
        Timber.d("Network Available? " + networkAvailable);
        if (networkAvailable) {
            tackOnNetworkChanged(context);
            // Listeners are called in the order they were added, after the tack service facade has
            // been told to restore.
            for (INetworkListener listener : networkListeners) {
                listener.onNetwork();
            }
        } else {
            tackOffNetworkChanged(context);
            for (INetworkListener listener : networkListeners) {
                listener.offNetwork();
            }
        }
    }

    /**
     * The contains check uses equals, so registering the same listener twice still gives one
     * callback per broadcast.
     */
    public static void addListener(INetworkListener listener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }

    }

    public static void removeListener(INetworkListener listener) {
        if (networkListeners.contains(listener)) {
            networkListeners.remove(listener);
        }

    }

    private void tackOffNetworkChanged(final Context context) {
        MeltaVexApplication.get(context).appComponent().getTackServiceFacade();
    }

    private void tackOnNetworkChanged(final Context context) {
        MeltaVexApplication.get(context).appComponent().getTackServiceFacade().restore();
    }

    /**
     * Each topic name is checked on its own in preferences. Only topics not yet marked subscribed
     * start a SubscriptionFirebaseTask, so an already subscribed topic costs no work.
     */
    private void tokenOnNetworkChanged() {
        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("tokenapp")) {
            new SubscriptionFirebaseTask().execute("tokenapp");
        }
        if (!SharedPreferencesHelper.getInstance().isSubscriptFirebase("storage")) {
            new SubscriptionFirebaseTask().execute("storage");
        }
    }

}
