package com.meltavex.commonmodel.vo;

/**
 * Session of the signed-in user: login e-mail, uid and the session cookie values.
 */
public class LoginVO {

    public String login;
    public String uid;
    public String opusSession;
    public String sessionSsn;
    public boolean passwordExpired;

    public LoginVO() {
    }

    public LoginVO(String login, String opusSession, String sessionSsn, boolean passwordExpired, String uid) {
        this.login = login;
        this.opusSession = opusSession;
        this.sessionSsn = sessionSsn;
        this.passwordExpired = passwordExpired;
        this.uid = uid;
    }

    public String getLogin() {
        return login;
    }

    public String getUid() {
        return uid;
    }

    public String getOpusSession() {
        return opusSession;
    }

    public String getSessionSsn() {
        return sessionSsn;
    }

    public boolean isPasswordExpired() {
        return passwordExpired;
    }
}
