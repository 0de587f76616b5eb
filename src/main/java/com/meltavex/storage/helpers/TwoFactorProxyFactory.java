package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.TwoFactorLocalProxy;
import com.meltavex.storage.model.server.TwoFactorProxy;

/**
 * Builds the two-factor proxies: the server proxy and the local table of verified objects.
 */
public class TwoFactorProxyFactory {

    public static TwoFactorProxy buildServerProxy() {
        return new TwoFactorProxy();
    }

    public static TwoFactorLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new TwoFactorLocalProxy(resolver);
    }
}
