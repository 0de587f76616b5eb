package com.meltavex.tack.lib;

import android.os.Environment;

/**
 * Tack library constants.
 */
public class Constant {

    /**
     * Root of the device's internal shared storage, which cannot be renamed through tack.
     */
    public static String sLocalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
