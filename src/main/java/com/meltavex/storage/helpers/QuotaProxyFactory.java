/*
 * Builds a local and a server quota proxy and pairs them in an AppSync. The local proxy uses the
 * files content provider authority and FileDBMetaData.QUOTA_URI.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.sync.AppSync;
import com.meltavex.storage.model.QuotaLocalProxy;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.server.QuotaProxy;

/**
 * A factory that provides {@link com.meltavex.commonmodel.sync.AppSync} that
 * manages quota
 */
public class QuotaProxyFactory {

    public static QuotaLocalProxy buildLocalProxy(ContentResolver cr) {
        return new QuotaLocalProxy(cr, "com.meltavex.storage.model.db.filescontentprovider", FileDBMetaData.QUOTA_URI);
    }

    public static QuotaProxy buildServerProxy(ContentResolver cr) {
        return new QuotaProxy();
    }

    public static AppSync buildSync(ContentResolver cr) {
        // Each call builds new proxies; nothing is cached.
        return new AppSync(buildLocalProxy(cr), buildServerProxy(cr));
    }
}
