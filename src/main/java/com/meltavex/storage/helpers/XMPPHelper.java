/*
 * Supplies a resource string for this install. The first call builds one from the device model and
 * a random number from 0 to 99999 and stores it in shared preferences; later calls return the
 * stored value.
 */
package com.meltavex.storage.helpers;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import java.util.Random;

public class XMPPHelper {
    private static final String RESOURCE_ID = "recource_id";
    @NonNull
    public static String getResourceID(Context context) {
        final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        String resourceId = prefs.getString(RESOURCE_ID, null);
        if (resourceId == null) {
            resourceId = generateResourceID();
            prefs.putString(RESOURCE_ID, resourceId);
        }
        return resourceId;
    }

    private static String generateResourceID() {
        return Build.MODEL + "#" + new Random().nextInt(100000);
    }

}
