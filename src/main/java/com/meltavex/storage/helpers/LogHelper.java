package com.meltavex.storage.helpers;

import timber.log.Timber;

/**
 * Logging of the storage classes, passed on to Timber; the two-argument forms take a tag.
 */
public class LogHelper {

    public static void v(String message) {
        Timber.v(message);
    }

    public static void d(String message) {
        Timber.d(message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag).d(message);
    }

    public static void i(String message) {
        Timber.i(message);
    }

    public static void i(String tag, String message) {
        Timber.tag(tag).i(message);
    }

    public static void w(String message) {
        Timber.w(message);
    }

    public static void w(String tag, String message) {
        Timber.tag(tag).w(message);
    }

    public static void e(String message) {
        Timber.e(message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag).e(message);
    }

    public static void e(String message, Throwable throwable) {
        Timber.e(throwable, message);
    }

    public static void e(Throwable throwable) {
        Timber.e(throwable);
    }
}
