package com.meltavex.storage.net.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs the app's HTTP traffic through OkHttp's logging interceptor at the chosen level.
 */
public class OpusHttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE(HttpLoggingInterceptor.Level.NONE),
        BASIC(HttpLoggingInterceptor.Level.BASIC),
        HEADERS(HttpLoggingInterceptor.Level.HEADERS),
        BODY(HttpLoggingInterceptor.Level.BODY);

        private final HttpLoggingInterceptor.Level mLevel;

        Level(HttpLoggingInterceptor.Level level) {
            mLevel = level;
        }
    }

    private final HttpLoggingInterceptor mDelegate;

    public OpusHttpLoggingInterceptor(HttpLoggingInterceptor.Logger logger) {
        mDelegate = new HttpLoggingInterceptor(logger);
    }

    public OpusHttpLoggingInterceptor setLevel(Level level) {
        mDelegate.setLevel(level.mLevel);
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }
}
