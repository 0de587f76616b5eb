package com.meltavex.api.domain.api;

import io.reactivex.Single;

/**
 * Hands out the pin token used for tack ("pinned") requests and renews it when invalidated.
 */
public interface PinTokenManager {

    Single<PinToken> getPinToken();

    /**
     * Drops the current token; the next getPinToken asks the server for a new one.
     */
    void invalidate();

    /**
     * A pin token value; an expired one carries no value.
     */
    final class PinToken {

        private final String mPinToken;
        private final boolean mExpired;

        public PinToken(String pinToken) {
            this(pinToken, false);
        }

        private PinToken(String pinToken, boolean expired) {
            mPinToken = pinToken;
            mExpired = expired;
        }

        public static PinToken buildExpired() {
            return new PinToken(null, true);
        }

        public String getPinToken() {
            return mPinToken;
        }

        public boolean isExpired() {
            return mExpired;
        }
    }
}
