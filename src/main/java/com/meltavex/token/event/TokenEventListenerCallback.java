package com.meltavex.token.event;

import com.meltavex.token.TokenVO;

/**
 * Told when a two-factor token arrives and when it has been used (verified).
 */
public interface TokenEventListenerCallback {

    void onTokenReceived(TokenVO token);

    void onTokenVerified(String token);
}
