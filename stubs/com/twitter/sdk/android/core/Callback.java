// Stand-in for Twitter Kit 3.x's Callback (not on Maven Central).
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
