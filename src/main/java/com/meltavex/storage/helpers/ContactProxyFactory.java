package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.sync.MeltavexSync;
import com.meltavex.storage.model.ContactDeviceProxy;
import com.meltavex.storage.model.ContactLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.ContactProxy;

/**
 * Builds the contact proxies (local address book table, server, device contacts) and their sync.
 */
public class ContactProxyFactory {

    public static ContactProxy buildServerProxy(ContentResolver resolver) {
        return new ContactProxy("contact");
    }

    public static ContactLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new ContactLocalProxy(resolver, FileDBMetaData.FILES_PROVIDER_NAME,
                FileDBMetaData.ABOOK_URI, FileDBMetaData.ABOOK_WITH_SYNC_URI);
    }

    public static ContactDeviceProxy buildDeviceProxy(ContentResolver resolver) {
        return new ContactDeviceProxy(resolver);
    }

    public static MeltavexSync buildSync(ContentResolver resolver) {
        return new MeltavexSync(buildLocalProxy(resolver), buildServerProxy(resolver));
    }
}
