package com.meltavex.tack.lib.pin;

import android.support.annotation.Nullable;

import com.meltavex.common.account.AtaInfo;
import com.meltavex.tack.lib.TackManager;

import timber.log.Timber;

/**
 * Keeps the last pin login result per session, so restarts reuse the token until it is
 * invalidated.
 */
public class AtaComponentCache {

    private static String sSession;
    private static AtaInfo sAtaInfo;

    private AtaComponentCache() {
    }

    public static synchronized AtaInfo getAtaInfo(@Nullable String session) throws Exception {
        if (sAtaInfo != null && equals(sSession, session)) {
            Timber.d("Use cached AtaInfo");
            return sAtaInfo;
        }
        AtaInfo ataInfo = new AtaComponentImpl(TackManager.getInstance().getPinService()).getAtaInfo(session);
        sSession = session;
        sAtaInfo = ataInfo;
        return ataInfo;
    }

    public static synchronized void invalidate() {
        Timber.d("Invalidate cached AtaInfo");
        sSession = null;
        sAtaInfo = null;
    }

    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
