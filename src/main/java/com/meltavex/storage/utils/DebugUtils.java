package com.meltavex.storage.utils;

import android.content.SharedPreferences;

import com.meltavex.storage.data.timber.DirectFileWriterTree;

import timber.log.Timber;

/**
 * Debug switches kept in the app preferences, such as writing the log to files on the device.
 */
public class DebugUtils {

    public static final String PREF_LOG_TO_FILE = "debug_log_to_file";

    private final SharedPreferences mSharedPreferences;

    public DebugUtils(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public boolean isLogToFileEnabled() {
        return mSharedPreferences.getBoolean(PREF_LOG_TO_FILE, false);
    }

    public void setLogToFileEnabled(boolean enabled) {
        mSharedPreferences.edit().putBoolean(PREF_LOG_TO_FILE, enabled).apply();
    }

    /**
     * Drops the oldest log files and plants a tree that writes every log line to a file.
     */
    public void setupLoggingToFile() {
        DirectFileWriterTree writerTree = new DirectFileWriterTree();
        writerTree.cleanLog();
        Timber.plant(writerTree.tree());
    }
}
