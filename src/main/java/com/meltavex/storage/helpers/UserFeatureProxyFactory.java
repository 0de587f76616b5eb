package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.commonmodel.server.UserFeatureProxy;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.model.UserFeatureLocalProxy;
import com.meltavex.storage.model.sync.UserFeatureSync;

/**
 * Builds the user feature (purchased plan) proxies (local table and server) and their sync.
 */
public class UserFeatureProxyFactory {

    public static UserFeatureProxy buildServerProxy() {
        return new UserFeatureProxy(MeltaVexApplication.getRetrofit());
    }

    public static UserFeatureLocalProxy buildLocalProxy(ContentResolver resolver) {
        return new UserFeatureLocalProxy(resolver);
    }

    public static UserFeatureSync buildSync(ContentResolver resolver) {
        return new UserFeatureSync(buildLocalProxy(resolver), buildServerProxy());
    }
}
