// Stand-in for Twitter Kit 3.x's TwitterSession (not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken mAuthToken;

    public TwitterSession(TwitterAuthToken authToken) {
        mAuthToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
