package com.meltavex.commonmodel.helpers;

import timber.log.Timber;

/**
 * Logging of the common model classes, passed on to Timber.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(String message, Throwable throwable) {
        Timber.e(throwable, message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }
}
