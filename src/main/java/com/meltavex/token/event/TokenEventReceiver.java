package com.meltavex.token.event;

import android.content.Context;

/**
 * Delivers the token events sent by a TokenEventEmitter to a registered callback.
 */
public interface TokenEventReceiver {

    void registerCallback(Context context, TokenEventListenerCallback callback);

    void unregisterCallback(Context context, TokenEventListenerCallback callback);
}
