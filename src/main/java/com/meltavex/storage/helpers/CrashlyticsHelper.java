package com.meltavex.storage.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

/**
 * Puts the user id, locale and network type on the Crashlytics reports.
 */
public class CrashlyticsHelper {

    public static final String KEY_LOCALE = "locale";
    public static final String KEY_NETWORK_TYPE = "network_type";

    public static void setUserIdentifier(String uid) {
        Crashlytics.setUserIdentifier(uid);
    }

    public static void setLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        Crashlytics.setString(KEY_LOCALE, locale != null ? locale.toString() : Locale.getDefault().toString());
    }

    public static void setNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        Crashlytics.setString(KEY_NETWORK_TYPE, info != null && info.isConnected() ? info.getTypeName() : "none");
    }
}
