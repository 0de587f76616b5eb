package com.meltavex.storage.helpers;

import java.util.TimeZone;

/**
 * Gives the milliseconds to add to server times (UTC epoch) before they are formatted in the
 * current default zone, so they show in the zone the device had when the app started.
 */
public class TimeZoneHelper {
    private static TimeZoneHelper sInstance;

    private final TimeZone mDeviceZone;

    private TimeZoneHelper() {
        mDeviceZone = TimeZone.getDefault();
    }

    public static synchronized TimeZoneHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TimeZoneHelper();
        }
        return sInstance;
    }

    public int getTimezoneOffset() {
        long now = System.currentTimeMillis();
        return mDeviceZone.getOffset(now) - TimeZone.getDefault().getOffset(now);
    }
}
