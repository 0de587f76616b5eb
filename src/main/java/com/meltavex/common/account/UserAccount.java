package com.meltavex.common.account;

/**
 * The signed-in user as kept by UserAccountManager: e-mail, session cookies, uid, pin token and
 * ATA info.
 */
public class UserAccount {

    private final String mEmail;
    private final String mSession;
    private final String mSessionSSn;
    private final boolean mPasswordExpired;
    private final String mUid;
    private final String mPinToken;
    private final String mAtaToken;
    private final String mAtaStorageId;
    private final boolean mEuAccount;

    public UserAccount(String email, String session, String sessionSSn, boolean passwordExpired,
                       String uid, String pinToken, String ataToken, String ataStorageId,
                       boolean euAccount) {
        mEmail = email;
        mSession = session;
        mSessionSSn = sessionSSn;
        mPasswordExpired = passwordExpired;
        mUid = uid;
        mPinToken = pinToken;
        mAtaToken = ataToken;
        mAtaStorageId = ataStorageId;
        mEuAccount = euAccount;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getSession() {
        return mSession;
    }

    public String getSessionSSn() {
        return mSessionSSn;
    }

    public boolean isPasswordExpired() {
        return mPasswordExpired;
    }

    public String getUid() {
        return mUid;
    }

    public String getPinToken() {
        return mPinToken;
    }

    public String getAtaToken() {
        return mAtaToken;
    }

    public String getAtaStorageId() {
        return mAtaStorageId;
    }

    public boolean isEuAccount() {
        return mEuAccount;
    }
}
