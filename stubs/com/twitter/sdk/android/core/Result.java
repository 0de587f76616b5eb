// Stand-in for Twitter Kit 3.x's Result (not on Maven Central): the data of a successful call.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
