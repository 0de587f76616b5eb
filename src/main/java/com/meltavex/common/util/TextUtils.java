package com.meltavex.common.util;

import android.support.annotation.Nullable;
import android.util.Patterns;

/**
 * String checks shared by the app: emptiness and e-mail format.
 */
public class TextUtils {

    private TextUtils() {
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(@Nullable CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmailMatchPattern(@Nullable CharSequence email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }
}
