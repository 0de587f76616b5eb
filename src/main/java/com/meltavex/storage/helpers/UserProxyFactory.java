package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.api.domain.api.UserApi;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.model.UserLocalProxy;
import com.meltavex.storage.model.sync.UserSync;

/**
 * Builds the user proxies (local table and the user api) and their sync.
 */
public class UserProxyFactory {

    public static UserApi buildServerProxy() {
        return MeltaVexApplication.getApp().appComponent().getUserProxyImpl();
    }

    public static UserLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new UserLocalProxy(resolver);
    }

    public static UserSync buildSync(ContentResolver resolver) {
        return new UserSync(buildLocalProxy(resolver), buildServerProxy());
    }
}
