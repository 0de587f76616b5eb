package com.meltavex.tack.lib.utils;

import android.os.Build;

/**
 * Platform level checks.
 */
public class Utils {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
