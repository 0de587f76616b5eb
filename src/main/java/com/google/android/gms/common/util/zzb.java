/*
 * Base64-encodes byte arrays, returning null for null input; zzj's flags 10 combine URL_SAFE and
 * NO_WRAP.
 */
package com.google.android.gms.common.util;

import android.util.Base64;

public final class zzb {
    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, 0);
    }

    public static String zzj(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, 10);
    }
}
