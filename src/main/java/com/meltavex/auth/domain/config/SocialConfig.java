package com.meltavex.auth.domain.config;

/**
 * Server settings for social sign-in: whether it is offered, and the Google, Facebook and Twitter
 * application keys. A server that sets no Twitter keys offers no Twitter sign-in.
 */
public interface SocialConfig {

    boolean isSocialLoginEnabled();

    String getSocialGoogleTokenId();

    String getSocialFacebookTokenId();

    default String getSocialTwitterConsumerKey() {
        return null;
    }

    default String getSocialTwitterConsumerSecret() {
        return null;
    }
}
