/*
 * Static factory that builds a new AutoUpdateAPPVersionProxy from the given ContentResolver on
 * each call.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.server.AutoUpdateAPPVersionProxy;

public class AutoUpdateAppVersionProxyFactory {

    public static AutoUpdateAPPVersionProxy buildServerProxy(ContentResolver resolver) {
        return new AutoUpdateAPPVersionProxy(resolver);
    }
}
