package com.meltavex.storage.utils;

import android.support.annotation.Nullable;

/**
 * Null checks for the storage screens; the checks themselves live in common.util.Utils.
 */
public class Utils {

    public static <T> T checkNotNull(@Nullable T reference, @Nullable Object errorMessage) {
        return com.meltavex.common.util.Utils.checkNotNull(reference, errorMessage);
    }
}
