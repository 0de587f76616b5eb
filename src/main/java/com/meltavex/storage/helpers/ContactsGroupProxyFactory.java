/*
 * Builds the parts of contacts-group synchronisation. A server proxy and a local proxy, which is
 * bound to the files content provider authority and the address-book group URIs, are joined by a
 * MeltavexSync. Every call creates new instances.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.sync.MeltavexSync;
import com.meltavex.storage.model.ContactsGroupLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.ContactsGroupProxy;

public class ContactsGroupProxyFactory {
    public static ContactsGroupProxy buildServerProxy(ContentResolver resolver) {
        return new ContactsGroupProxy();
    }

    public static ContactsGroupLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new ContactsGroupLocalProxy(resolver,
                "com.meltavex.storage.model.db.filescontentprovider",
                FileDBMetaData.ABOOK_GROUP_URI,
                FileDBMetaData.ABOOK_GROUP_WITH_SYNC_URI);
    }

    public static MeltavexSync buildSync(ContentResolver resolver) {
        // The local proxy is passed first and the server proxy second; buildSync creates both
        // afresh.
        return new MeltavexSync(buildLocalProxy(resolver), buildServerProxy(resolver));
    }
}
