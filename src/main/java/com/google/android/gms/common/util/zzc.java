/*
 * Reports whether the application info of the named package has flag bit 0x200000 set, reading it
 * through zzbed.zzcr's package manager. A package that can't be found gives false.
 */
package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.zzbed;

public final class zzc
{
    public static boolean zzab(Context context, String packageName) {
        "com.google.android.gms".equals(packageName);
        try {
            if ((zzbed.zzcr(context).getApplicationInfo(packageName, 0).flags & 0x200000) != 0) {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        // Reached both when the bit is clear and when the lookup threw NameNotFoundException.
        return false;
    }
}
