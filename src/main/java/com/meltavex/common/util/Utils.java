package com.meltavex.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Small shared helpers: null checks, display metrics, the app's User-Agent and file name parts.
 */
public class Utils {

    private static final String SHORT_USER_AGENT = "MeltaVex Android";

    private Utils() {
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Name of this client as the server knows it (the token list shows it as the client name).
     */
    public static String getShortUserAgent(@Nullable Context context) {
        return SHORT_USER_AGENT;
    }

    /**
     * e.g. "MeltaVex Android/3.2.1 (Android 9; Pixel 2)".
     */
    public static String getUserAgent(@Nullable Context context) {
        String version = "unknown";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // version stays unknown
            }
        }
        return String.format(Locale.US, "%s/%s (Android %s; %s)", SHORT_USER_AGENT, version,
                Build.VERSION.RELEASE, Build.MODEL);
    }

    /**
     * Last path segment, e.g. "/sdcard/a/b.jpg" gives "b.jpg".
     */
    @Nullable
    public static String getFileName(@Nullable String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * Lower-case extension without the dot, or "" when the name has none.
     */
    @NonNull
    public static String getExtension(@Nullable String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int index = name.lastIndexOf('.');
        return index >= 0 ? name.substring(index + 1).toLowerCase(Locale.US) : "";
    }
}
