package com.meltavex.tack.lib.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import timber.log.Timber;

/**
 * Network facts of this device that the tack host reports to the cloud.
 */
public class NetworkUtils {

    public NetworkUtils(Context context) {
    }

    /**
     * @return the first non-loopback IPv4 address of an interface that is up, or null if none
     */
    @Nullable
    public String getHostAddress() {
        try {
            if (NetworkInterface.getNetworkInterfaces() == null) {
                return null;
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Timber.e(e, "Failed to read the host address");
        }
        return null;
    }
}
