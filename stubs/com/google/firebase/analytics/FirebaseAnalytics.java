// Stand-in for Firebase Analytics (play-services-measurement-api): the served AAR needs the
// measurement service internals at run time. Logs each event locally and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import timber.log.Timber;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private boolean mEnabled;
    private String mUserId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setUserId(String id) {
        mUserId = id;
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            Timber.d("Firebase event %s for %s: %s", name, mUserId, params);
        }
    }
}
