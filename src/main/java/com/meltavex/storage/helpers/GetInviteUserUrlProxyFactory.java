/*
 * Returns a new GetInviteUserUrlProxy on each call, built on the given ContentResolver.
 */
package com.meltavex.storage.helpers;

import android.content.ContentResolver;

import com.meltavex.storage.model.server.GetInviteUserUrlProxy;

public class GetInviteUserUrlProxyFactory {
    public static GetInviteUserUrlProxy buildServerProxy(ContentResolver cr){
        return new GetInviteUserUrlProxy(cr);
    }
}
