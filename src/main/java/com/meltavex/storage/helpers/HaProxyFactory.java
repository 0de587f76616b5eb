package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.sync.AppSync;
import com.meltavex.storage.model.HaLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.HaProxy;

/**
 * Builds the HA (storage availability) proxies (local table and server) and their sync.
 */
public class HaProxyFactory {

    public static HaProxy buildServerProxy(ContentResolver resolver) {
        return new HaProxy();
    }

    public static HaLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new HaLocalProxy(resolver, FileDBMetaData.FILES_PROVIDER_NAME,
                FileDBMetaData.HA_URI, FileDBMetaData.HA_WITH_SYNC_URI);
    }

    public static AppSync buildSync(ContentResolver resolver) {
        return new AppSync(buildLocalProxy(resolver), buildServerProxy(resolver));
    }
}
