package com.meltavex.tack.lib.eventtransport.intent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meltavex.tack.lib.eventtransport.TackEventTransport;

/**
 * Sends each tack service event as a local broadcast intent.
 */
public class IntentTackEventEmitter implements TackEventTransport.TackEventTransportEmitter {

    private final Context mContext;

    public IntentTackEventEmitter(Context context) {
        mContext = context.getApplicationContext();
    }

    private void send(String event, String value) {
        Intent intent = new Intent(TackEventTransport.ACTION_TACK_EVENT);
        intent.putExtra(TackEventTransport.EXTRA_EVENT, event);
        if (value != null) {
            intent.putExtra(TackEventTransport.EXTRA_VALUE, value);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onStarted() {
        send(TackEventTransport.EVENT_STARTED, null);
    }

    @Override
    public void onBind() {
        send(TackEventTransport.EVENT_BIND, null);
    }

    @Override
    public void onRegistered() {
        send(TackEventTransport.EVENT_REGISTERED, null);
    }

    @Override
    public void onMounted() {
        send(TackEventTransport.EVENT_MOUNTED, null);
    }

    @Override
    public void onStopped() {
        send(TackEventTransport.EVENT_STOPPED, null);
    }

    @Override
    public void onError(String info) {
        send(TackEventTransport.EVENT_ERROR, info);
    }

    @Override
    public void onSaveStorageId(String id) {
        send(TackEventTransport.EVENT_SAVE_STORAGE_ID, id);
    }
}
