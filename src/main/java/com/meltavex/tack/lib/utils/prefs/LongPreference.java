package com.meltavex.tack.lib.utils.prefs;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * One long value kept in SharedPreferences under a fixed key, with a default.
 */
public class LongPreference {

    private final SharedPreferences mPreferences;
    private final String mKey;
    private final long mDefaultValue;

    public LongPreference(@NonNull SharedPreferences preferences, @NonNull String key, long defaultValue) {
        mPreferences = preferences;
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public long get() {
        return mPreferences.getLong(mKey, mDefaultValue);
    }

    public void set(long value) {
        mPreferences.edit().putLong(mKey, value).apply();
    }
}
