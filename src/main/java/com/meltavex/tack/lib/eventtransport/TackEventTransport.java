package com.meltavex.tack.lib.eventtransport;

import android.content.Context;

import com.meltavex.tack.lib.TackService;

/**
 * Carries tack service events from the service to the manager: the emitter side sends each
 * listener call, the receiver side hands it to registered listeners.
 */
public interface TackEventTransport {

    String ACTION_TACK_EVENT = "com.meltavex.tack.lib.action.TACK_EVENT";
    String EXTRA_EVENT = "tack.event";
    String EXTRA_VALUE = "tack.event.value";

    String EVENT_STARTED = "started";
    String EVENT_BIND = "bind";
    String EVENT_REGISTERED = "registered";
    String EVENT_MOUNTED = "mounted";
    String EVENT_STOPPED = "stopped";
    String EVENT_ERROR = "error";
    String EVENT_SAVE_STORAGE_ID = "save_storage_id";

    interface TackEventTransportEmitter extends TackService.TackServiceListener {
    }

    interface TackEventTransportReceiver {

        void registerListener(Context context, TackService.TackServiceListener listener);

        void unregisterListener(Context context, TackService.TackServiceListener listener);
    }
}
