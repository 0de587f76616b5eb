package com.meltavex.token.event.intent;

import android.content.Context;
import android.content.Intent;

import com.meltavex.token.TokenVO;
import com.meltavex.token.event.TokenEventEmitter;

/**
 * Sends token events as broadcasts inside this app; TokenEventReceiverImpl receives them.
 */
public class TokenEventEmitterImpl implements TokenEventEmitter {

    static final String ACTION_TOKEN_RECEIVED = "com.meltavex.example.token.action.token_received";
    static final String ACTION_TOKEN_VERIFIED = "com.meltavex.example.token.action.token_verified";
    static final String ACTION_ERROR = "com.meltavex.example.token.action.error";
    static final String PARAM_TOKEN = "com.meltavex.example.token.param.token";
    static final String PARAM_TOKEN_ID = "com.meltavex.example.token.param.token_id";
    static final String PARAM_ERROR_MESSAGE = "com.meltavex.example.token.param.token.error_message";

    private final Context mContext;

    public TokenEventEmitterImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onTokenReceived(TokenVO token) {
        send(new Intent(ACTION_TOKEN_RECEIVED).putExtra(PARAM_TOKEN, token));
    }

    @Override
    public void onTokenVerified(String token) {
        send(new Intent(ACTION_TOKEN_VERIFIED).putExtra(PARAM_TOKEN_ID, token));
    }

    @Override
    public void onError(String message) {
        send(new Intent(ACTION_ERROR).putExtra(PARAM_ERROR_MESSAGE, message));
    }

    private void send(Intent intent) {
        // the receiver is registered as not exported, so the broadcast names this package
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
