package com.meltavex.storage.model.server.interceptor;

import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

/**
 * Sends OkHttp's request and response log lines to Timber.
 */
public class TimberHttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Timber.tag("OkHttp").d(message);
    }
}
