package com.meltavex.tack.lib.watcher;

import android.support.annotation.NonNull;

import com.meltavex.tack.lib.watcher.event.EventManager;

import lombok.EqualsAndHashCode;
import lombok.Value;
import timber.log.Timber;

public class WebSocketConnectivityWatcher {

    private EventManager mEventManager;
    private boolean mWaitingForPong;
    private long mLastPingTime;
    private long mLastPongTime;
    private long mLastLatency;

    public WebSocketConnectivityWatcher(@NonNull EventManager eventManager) {
        mEventManager = eventManager;
    }

    private void emitEvent() {
        mEventManager.addEvent(new LatencySocketEvent(new LatencySocketEvent.Data(mLastLatency)));
    }

    public void onPing() {
        mLastPingTime = System.currentTimeMillis();
        // A ping while a pong is still awaited only logs; the earlier ping time is overwritten.
        if (mWaitingForPong) {
            Timber.w("Sending second ping");
        }
        mWaitingForPong = true;
    }

    public void onPong() {
        mLastPongTime = System.currentTimeMillis();
        // Latency is pong time minus the latest ping; after a second ping it measures from that
        // one, not the first.
        mLastLatency = mLastPongTime - mLastPingTime;

        // A pong with no pending ping still emits an event, using the last ping time.
        if (!mWaitingForPong) {
            Timber.w("Receive 2 pong");
        }
        mWaitingForPong = false;

        emitEvent();
    }


    public static class BaseSocketEvent<T extends EventManager.EventBody> extends EventManager.Event<T> {

        public BaseSocketEvent(String action, T data) {
            // Every event is stamped with its creation time and the "WebSocket" source.
            super(System.currentTimeMillis(), "WebSocket", action, data);
        }

    }

    @EqualsAndHashCode(callSuper = true)
    @Value
    public static final class LatencySocketEvent extends BaseSocketEvent<LatencySocketEvent.Data> {

        public LatencySocketEvent(Data data) {
            super("PingPongLatency", data);
        }

        @Value
        public static final class Data implements EventManager.EventBody {
            private final long latency;

            private Data(long latency) {
                this.latency = latency;
            }
        }
    }
}
