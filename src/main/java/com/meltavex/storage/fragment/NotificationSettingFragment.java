/*
 * Preference screen for notification settings, loaded from an XML resource. While it is
 * registered, it mirrors each changed checkbox or switch into SharedPreferencesHelper under its
 * own fixed key names. The listener is added in onCreatePreferences and removed in onDestroy, so
 * mirroring happens only between those two calls.
 */
package com.meltavex.storage.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.SharedPreferencesHelper;

public class NotificationSettingFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferencesHelper mHelper;

    /**
     * Callback that is invoked when a shared preference is changed.
     *
     * @param sharedPreferences The {@link SharedPreferences} that received
     *                          the change.
     * @param key               The key of the preference that was changed, added, or
     *                          removed.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // findPreference gives null for a key not on this screen, and null fails both instanceof
        // tests, so such changes are ignored.
        Preference preference = findPreference(key);
        if (preference instanceof CheckBoxPreference) {
            boolean isEnable = ((CheckBoxPreference) preference).isChecked();
            // Each checkbox key from the string resources maps to a separate helper key, and a
            // checkbox whose key matches none of them is not mirrored.
            if (key.equals(getString(R.string.notification_history_enable_system))) {
                mHelper.putBoolean("system enable", isEnable);
            } else if (key.equals(getString(R.string.notification_history_enable_upload))) {
                mHelper.putBoolean("upload enable", isEnable);
            } else if (key.equals(getString(R.string.notification_history_enable_share))) {
                mHelper.putBoolean("share enable", isEnable);
            } else if (key.equals(getString(R.string.notification_history_enable_download))) {
                mHelper.putBoolean("file operation enable", isEnable);
            } else if (key.equals(getString(R.string.notification_history_enable_all))) {
                mHelper.putBoolean("all enable", isEnable);
            }
        } else if (preference instanceof SwitchPreferenceCompat) {
            SwitchPreferenceCompat switchCompat = (SwitchPreferenceCompat) preference;
            mHelper.putBoolean("all enable", switchCompat.isChecked());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The helper is set before the listener is registered, because every callback writes
        // through it.
        mHelper = SharedPreferencesHelper.getInstance();

        // Load settings from preferences_low.xml
        addPreferencesFromResource(R.xml.preferences_low);

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops change callbacks from reaching the fragment after it is
        // destroyed.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
