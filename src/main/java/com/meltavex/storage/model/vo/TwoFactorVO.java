package com.meltavex.storage.model.vo;

/**
 * An open two-factor secured session: the object it unlocks, the session cookie value and its
 * lifetime (session_end, 0 when the server gave none).
 */
public class TwoFactorVO {

    public int id;
    public String objectId;
    public String session;
    public boolean isMy;
    public int session_end = 0;

    public TwoFactorVO() {
    }

    public boolean isVerified() {
        return session != null && session.length() > 0;
    }

    /**
     * True when the session has a lifetime, so it runs out unless it is renewed.
     */
    public boolean isExpired() {
        return session_end > 0;
    }
}
