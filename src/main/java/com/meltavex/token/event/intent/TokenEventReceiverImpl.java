/*
 * Bridges broadcast intents to one registered callback. Registering stores the callback and hooks
 * a receiver for four actions. Each incoming intent is dispatched by its action to a
 * token-received or token-verified call, or is only logged. Unregistering clears the callback and
 * detaches the receiver, so the two calls must be paired on the same context.
 */
package com.meltavex.token.event.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.meltavex.token.TokenVO;
import com.meltavex.token.event.TokenEventListenerCallback;
import com.meltavex.token.event.TokenEventReceiver;

import timber.log.Timber;

/**
 * Token receiver implementation
 */
public class TokenEventReceiverImpl implements TokenEventReceiver {

    /**
     * Only one callback is held, so registering again replaces the earlier one.
     */
    private TokenEventListenerCallback callback = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            updateStatus(context, intent);
        }
    };

    private void updateStatus(final Context context, final Intent intent) {

        // Broadcasts that arrive while no callback is set are dropped here.
        if (callback == null) {
            Timber.d("Callback is not registered");
            return;
        }

        if ("com.meltavex.example.token.action.token_received".equals(intent.getAction())) {
            Timber.d("TokenVO received");
            // The extra is rebuilt through TokenVO.CREATOR. If the extra is absent the result is
            // null, and it is passed on as is.
            TokenVO tokenVO = intent.getParcelableExtra("com.meltavex.example.token.param.token");
            callback.onTokenReceived(tokenVO);
        } else if ("com.meltavex.example.token.action.token_verified".equals(intent.getAction())) {
            String token_id = intent.getStringExtra("com.meltavex.example.token.param.token_id");
            Timber.d("TokenVO verified: %s", token_id);
            callback.onTokenVerified(token_id);
        } else if ("com.meltavex.example.token.action.error".equals(intent.getAction())) {
            String error = intent.getStringExtra("com.meltavex.example.token.param.token.error_message");
            Timber.e("TokenVO connection error: %s", error);
        } else {
            // The connect action is registered but has no branch of its own, so it ends up here
            // with a warning.
            Timber.w("Receive intent %s", intent.getAction());
        }
    }

    @Override
    public void registerCallback(final Context context, final TokenEventListenerCallback callback) {
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meltavex.example.token.action.connect");
        filter.addAction("com.meltavex.example.token.action.token_received");
        filter.addAction("com.meltavex.example.token.action.token_verified");
        filter.addAction("com.meltavex.example.token.action.error");
        // Android 13 and later take an explicit not-exported flag on registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Only senders holding this app's signature permission reach the receiver.
            context.registerReceiver(this.receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void unregisterCallback(final Context context, final TokenEventListenerCallback callback) {
        // The callback argument is ignored, and whichever callback was registered is cleared.
        this.callback = null;
        context.unregisterReceiver(this.receiver);
    }
}
