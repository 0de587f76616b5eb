package com.meltavex.api.domain.api;

import com.meltavex.api.domain.entity.UserInfoEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * User calls to the server: sign in and sign up, passwords, pin token and user info.
 */
public interface UserApi {

    Single<LoginResult> login(String email, String password);

    Single<LoginResult> loginWithoutPassword(String email);

    Single<LoginResult> loginByGCSU(String email, String password);

    Single<LoginResult> loginWithGoogle(String idToken);

    Single<LoginResult> loginWithFacebook(String accessToken, String userId);

    Single<LoginResult> signUp(String email, String password);

    Completable changePassword(int userId, String oldPassword, String newPassword);

    Single<String> getPinToken(String udid);

    Single<String> getEmailFromUserInfoWithCookies(String cookie);

    Single<AuthType> getPartnerAuthType(String email);

    Completable resetPassword(String requestId, String newPassword);

    Completable sendPasswordEmail(String email);

    Single<UserInfoEntity> getUserInfo();

    /**
     * How an e-mail address may sign in.
     */
    enum AuthType {
        ACCOUNT_TYPE_NOT_REGISTERED,
        ACCOUNT_TYPE_MELTAVEX,
        ACCOUNT_TYPE_GCSU,
        ACCOUNT_TYPE_FACEBOOK,
        ACCOUNT_TYPE_TWITTER,
        ACCOUNT_TYPE_GOOGLE,
        ACCOUNT_TYPE_WITHOUT_PASSWORD
    }

    /**
     * Session cookies and flags from a successful sign in or sign up.
     */
    final class LoginResult {

        private final String mSession;
        private final String mSessionSsn;
        private final boolean mRegister;
        private final boolean mPasswordExpired;
        private final String mUid;

        public LoginResult(String session, String sessionSsn, boolean register,
                           boolean passwordExpired, String uid) {
            mSession = session;
            mSessionSsn = sessionSsn;
            mRegister = register;
            mPasswordExpired = passwordExpired;
            mUid = uid;
        }

        public String getSession() {
            return mSession;
        }

        public String getSessionSsn() {
            return mSessionSsn;
        }

        public boolean isRegister() {
            return mRegister;
        }

        public boolean isPasswordExpired() {
            return mPasswordExpired;
        }

        public String getUid() {
            return mUid;
        }
    }
}
