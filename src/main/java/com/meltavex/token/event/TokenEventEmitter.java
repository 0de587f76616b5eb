package com.meltavex.token.event;

import com.meltavex.token.TokenVO;

/**
 * Announces token events to the parts of the app that show tokens.
 */
public interface TokenEventEmitter {

    void onTokenReceived(TokenVO token);

    void onTokenVerified(String token);

    void onError(String message);
}
