package io.socket.heartbeater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Receives the heartbeat alarms that TackHeartBeater schedules and advances the heartbeat.
 */
public class TackHeartBeaterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("Heart beat alarm received");
        TackHeartBeater.setContext(context.getApplicationContext());
        TackHeartBeater.OnHeartBeat();
    }
}
