// Stand-in for com.crashlytics.android.Crashlytics (not on Maven Central): keys, user id, logs
// and exceptions go to the local log (Timber) instead of a crash-report server.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;
import timber.log.Timber;

public class Crashlytics extends Kit {

    private final CrashlyticsCore mCore;

    private Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    public static void setString(String key, String value) {
        Timber.tag("Crashlytics").v("key %s = %s", key, value);
    }

    public static void setUserIdentifier(String identifier) {
        Timber.tag("Crashlytics").v("user %s", identifier);
    }

    public static void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag == null ? "Crashlytics" : tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        android.util.Log.w("Crashlytics", "logged exception", throwable);
    }

    public static class Builder {

        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore);
        }
    }
}
