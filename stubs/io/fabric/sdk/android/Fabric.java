// Stand-in for io.fabric.sdk.android.Fabric (not on Maven Central): keeps the kits it is started
// with; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = Collections.unmodifiableList(kits);
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric(Arrays.asList(kits));
            Timber.d("Fabric started with %d kits (stand-in, reports nothing)", kits.length);
        }
        return sInstance;
    }
}
