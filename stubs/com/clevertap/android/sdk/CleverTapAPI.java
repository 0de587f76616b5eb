// Stand-in for CleverTap 3.x's CleverTapAPI (Central has only 4.6.4+): events and profile
// updates are kept in memory and logged; nothing is sent to CleverTap.
package com.clevertap.android.sdk;

import android.content.Context;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CleverTapAPI {

    private static int sDebugLevel;
    private static CleverTapAPI sInstance;

    public final EventHandler event = new EventHandler();
    public final ProfileHandler profile = new ProfileHandler();

    private boolean mPersonalization;

    private CleverTapAPI() {
    }

    public static void setDebugLevel(int level) {
        sDebugLevel = level;
    }

    public static synchronized CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (sInstance == null) {
            sInstance = new CleverTapAPI();
        }
        return sInstance;
    }

    public void enablePersonalization() {
        mPersonalization = true;
    }

    public static class EventHandler {

        public void push(String eventName, Map<String, Object> eventActions) {
            if (sDebugLevel > 0) {
                Timber.d("CleverTap event %s %s", eventName, eventActions);
            }
        }
    }

    public static class ProfileHandler {

        private final Map<String, Object> mProfile = new HashMap<>();

        public synchronized void push(Map<String, Object> profile) {
            mProfile.putAll(profile);
            if (sDebugLevel > 0) {
                Timber.d("CleverTap profile %s", mProfile);
            }
        }
    }
}
