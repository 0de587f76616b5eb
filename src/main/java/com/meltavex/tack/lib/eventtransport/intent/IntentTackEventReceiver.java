package com.meltavex.tack.lib.eventtransport.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavex.tack.lib.TackService;
import com.meltavex.tack.lib.eventtransport.TackEventTransport;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Receives the local broadcasts of IntentTackEventEmitter and calls the matching method of each
 * registered listener.
 */
public class IntentTackEventReceiver implements TackEventTransport.TackEventTransportReceiver {

    private final Map<TackService.TackServiceListener, BroadcastReceiver> mReceivers = new HashMap<>();

    @Override
    public synchronized void registerListener(Context context, TackService.TackServiceListener listener) {
        if (mReceivers.containsKey(listener)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                dispatch(listener, intent.getStringExtra(TackEventTransport.EXTRA_EVENT),
                        intent.getStringExtra(TackEventTransport.EXTRA_VALUE));
            }
        };
        mReceivers.put(listener, receiver);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(receiver, new IntentFilter(TackEventTransport.ACTION_TACK_EVENT));
    }

    @Override
    public synchronized void unregisterListener(Context context, TackService.TackServiceListener listener) {
        BroadcastReceiver receiver = mReceivers.remove(listener);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    private static void dispatch(TackService.TackServiceListener listener, String event, String value) {
        if (TackEventTransport.EVENT_STARTED.equals(event)) {
            listener.onStarted();
        } else if (TackEventTransport.EVENT_BIND.equals(event)) {
            listener.onBind();
        } else if (TackEventTransport.EVENT_REGISTERED.equals(event)) {
            listener.onRegistered();
        } else if (TackEventTransport.EVENT_MOUNTED.equals(event)) {
            listener.onMounted();
        } else if (TackEventTransport.EVENT_STOPPED.equals(event)) {
            listener.onStopped();
        } else if (TackEventTransport.EVENT_ERROR.equals(event)) {
            listener.onError(value);
        } else if (TackEventTransport.EVENT_SAVE_STORAGE_ID.equals(event)) {
            listener.onSaveStorageId(value);
        } else {
            Timber.w("Unknown tack event %s", event);
        }
    }
}
