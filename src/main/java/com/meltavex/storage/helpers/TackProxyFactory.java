package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.TacHostLocalProxy;
import com.meltavex.storage.model.TackLocalProxy;
import com.meltavex.storage.model.server.TackProxy;

/**
 * Builds the tack proxies: the server proxy, the local table of tack hosts and the local proxy
 * over the files this device tacks for a user.
 */
public class TackProxyFactory {

    public static TackProxy buildServerProxy() {
        return new TackProxy();
    }

    public static TacHostLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new TacHostLocalProxy(resolver);
    }

    public static TackLocalProxy buildTackLocalProxy(String deviceId, String login, String uid) {
        return new TackLocalProxy(deviceId, login, uid);
    }
}
