package com.meltavex.storage.helpers;

import android.content.Context;

import com.meltavex.api.data.api.PinTokenManagerImpl;

/**
 * Gives the pin token manager this device's XMPP resource id.
 */
public class XmppResourceResolverImpl implements PinTokenManagerImpl.XmppResourceResolver {
    private final Context mContext;

    public XmppResourceResolverImpl(Context context) {
        mContext = context;
    }

    @Override
    public String getXmppResource() {
        return XMPPHelper.getResourceID(mContext);
    }
}
