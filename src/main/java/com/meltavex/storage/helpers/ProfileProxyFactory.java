package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.ProfileLocalProxy;
import com.meltavex.storage.model.server.ProfileProxy;
import com.meltavex.storage.model.sync.ProfileSync;

/**
 * Builds the user profile proxies (local table and server) and their sync.
 */
public class ProfileProxyFactory {

    public static ProfileProxy buildServerProxy() {
        return new ProfileProxy();
    }

    public static ProfileLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new ProfileLocalProxy(resolver);
    }

    public static ProfileSync buildSync(ContentResolver resolver) {
        return new ProfileSync(buildLocalProxy(resolver), buildServerProxy());
    }
}
