package com.meltavex.storage.helpers.tack;

import android.content.SharedPreferences;

/**
 * The user's tack (ATA service) settings, kept in shared preferences.
 */
public class TackSettings {
    private static final String KEY_TACK_ENABLED = "tack_enabled";

    private final SharedPreferences mPreferences;

    public TackSettings(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean isTackEnabled() {
        return mPreferences.getBoolean(KEY_TACK_ENABLED, false);
    }

    public void setTackEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_TACK_ENABLED, enabled).apply();
    }

    public void resetSettings() {
        mPreferences.edit().remove(KEY_TACK_ENABLED).apply();
    }
}
