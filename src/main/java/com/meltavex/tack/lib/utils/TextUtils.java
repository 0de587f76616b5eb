package com.meltavex.tack.lib.utils;

import android.support.annotation.Nullable;

public class TextUtils {


    /**
     * True for null as well as for a zero-length sequence.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}
