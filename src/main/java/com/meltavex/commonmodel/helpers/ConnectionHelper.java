package com.meltavex.commonmodel.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltavex.storage.MeltaVexApplication;

/**
 * Network state: whether the device is online and over which kind of connection.
 */
public class ConnectionHelper {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    private ConnectionHelper() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * TYPE_MOBILE, TYPE_WIFI (also for other non-mobile links) or TYPE_NONE when offline.
     */
    public static int geConnectionType() {
        NetworkInfo info = getActiveNetworkInfo(MeltaVexApplication.getAppContext());
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
