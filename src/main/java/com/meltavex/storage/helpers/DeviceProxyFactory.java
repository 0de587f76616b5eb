package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.sync.AppSync;
import com.meltavex.storage.model.StorageDeviceLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.StorageDeviceProxy;

/**
 * Builds the storage device proxies (local table and server) and their sync.
 */
public class DeviceProxyFactory {

    public static StorageDeviceProxy buildServerProxy(ContentResolver resolver) {
        return new StorageDeviceProxy();
    }

    public static StorageDeviceLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new StorageDeviceLocalProxy(resolver, FileDBMetaData.FILES_PROVIDER_NAME,
                FileDBMetaData.STORAGE_DEVICE_URI, FileDBMetaData.STORAGE_DEVICE_SYNC_URI);
    }

    public static AppSync buildSync(ContentResolver resolver) {
        return new AppSync(buildLocalProxy(resolver), buildServerProxy(resolver));
    }
}
