package com.meltavex.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Gives this device a stable UUID for the tack host: derived from ANDROID_ID when usable, else
 * random, and kept in SharedPreferences so it never changes.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "tacked_device_id";
    // ANDROID_ID shared by many devices of a known buggy build
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sUuid;

    private DeviceUuidFactory() {
    }

    @SuppressLint("HardwareIds")
    public static String getTackedUuid(Context context) {
        if (sUuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (sUuid == null) {
                    SharedPreferences prefs = context.getApplicationContext()
                            .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id == null) {
                        String androidId = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        UUID uuid;
                        try {
                            if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        id = uuid.toString();
                        prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
                    }
                    sUuid = id;
                }
            }
        }
        return sUuid;
    }
}
