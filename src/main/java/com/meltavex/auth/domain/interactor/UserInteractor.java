/*
 * Wraps the user API's sign-in, sign-up and password calls in RxJava streams. Most sign-in paths
 * report the API outcome to analytics, turn the login result into a UserAccount tagged with the
 * stored server choice, and store it in the account manager. Analytics hooks sit before the
 * mapping step, so they see only API results. The account is stored only after it has been built.
 */
package com.meltavex.auth.domain.interactor;

import android.support.annotation.NonNull;

import com.meltavex.api.domain.api.UserApi;
import com.meltavex.auth.analytics.LoginAnalytics;
import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.Md5Utils;
import com.meltavex.common.util.prefs.StringPreference;

import io.reactivex.Completable;
import io.reactivex.Single;

public class UserInteractor {
  private UserApi mUserProxy;
  private UserAccountManager mUserAccountManager;
  private LoginAnalytics mAnalytics;
  private StringPreference serverPreference;

  public UserInteractor(UserApi userProxy, UserAccountManager userAccountManager, LoginAnalytics analytics,
                        StringPreference serverPreference) {
    mUserAccountManager = userAccountManager;
    mUserProxy = userProxy;
    mAnalytics = analytics;
    this.serverPreference = serverPreference;
  }

  /**
   * The password goes to the API as given, while signUp may hash it first. An error thrown while
   * building the account skips the stored account and is not reported as a login error, since
   * doOnError sits upstream of map.
   */
  public Single<UserAccount> login(String email, String password) {
    return mUserProxy.login(email, password)
        .doOnSuccess(mAnalytics::onLoginSuccess)
        .doOnError(mAnalytics::onLoginError)
        .map(data -> createUserAccount(email, data))
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  public Single<UserAccount> signupWithoutPassword(String email) {
    return mUserProxy.loginWithoutPassword(email)
        .doOnSuccess(mAnalytics::onSignupWithoutPasswordSuccess)
        .doOnError(mAnalytics::onSignupWithoutPasswordError)
        .map(data -> createUserAccount(email, data))
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  public Single<UserAccount> loginWithGoogle(String token, String email) {
    return mUserProxy.loginWithGoogle(token)
        .doOnSuccess(mAnalytics::onLoginWithGoogleSuccess)
        .doOnError(mAnalytics::onLoginWithGoogleError)
        .map(data -> createUserAccount(email, data))
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  /**
   * The Facebook result carries no email, so a second call fetches it using the session as a
   * cookie. If that call fails, no account is stored and no Facebook error is logged.
   */
  public Single<UserAccount> loginWithFacebook(String token, String userId) {
    return mUserProxy.loginWithFacebook(token, userId)
        .doOnSuccess(mAnalytics::onLoginWithFacebookSuccess)
        .doOnError(mAnalytics::onLoginWithFacebookError)
        .flatMap(data -> {
          return mUserProxy.getEmailFromUserInfoWithCookies("opus_session=" + data.getSession()).map(email -> createUserAccount(email, data));
        })
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  /**
   * The server API offers no Twitter sign-in, so this always ends in an error.
   */
  public Single<UserAccount> loginWithTwitter(String token, String verifier) {
    return Single.error(new UnsupportedOperationException("Twitter sign-in is not offered by the server"));
  }

  /**
   * Returns the raw result without analytics or storing an account; loginByGCSU is the step that
   * stores one.
   */
  public Single<UserApi.LoginResult> signInAtGCSU(String email, String password) {
    return mUserProxy.loginByGCSU(email, password);
  }

  /**
   * Builds the account from the caller's values without a server call, with the expired flag and
   * server flag fixed at false.
   */
  public Single<UserAccount> loginByGCSU(String email, String session, String SSN) {
    return Single.just(new UserAccount(email, session, SSN, false, "uid", "", "", "", false))
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  public Completable resetPassword(String requestId, String newPassword) {
    return mUserProxy.resetPassword(requestId, newPassword);
  }

  public Single<UserApi.AuthType> getPartnerAuthType(String mail) {
    return mUserProxy.getPartnerAuthType(mail);
  }

  public Single<UserAccount> signUp(String email, String password) {
    return mUserProxy.signUp(email, toMd5IfNeeded(password))
        .doOnSuccess(mAnalytics::onSignupSuccess)
        .doOnError(mAnalytics::onSignupError)
        .map(data -> createUserAccount(email, data))
        .doOnSuccess(mUserAccountManager::setUserAccount);
  }

  public Completable changePassword(int userId, String oldPass, String newPass) {
    // The stored password changes only after the server call completes; on error it stays as it
    // was.
    return mUserProxy.changePassword(userId, oldPass, newPass).doOnComplete(() -> mUserAccountManager.updatePassword(null, newPass));
  }

  public Completable sendPasswordEmail(String email) {
    return mUserProxy.sendPasswordEmail(email);
  }
  /**
   * For example, "secret" gets hashed, while any 32-character hex string is taken as already
   * hashed and sent unchanged.
   */
  private String toMd5IfNeeded(@NonNull String password) {
    return password.matches("[a-fA-F0-9]{32}") ? password : Md5Utils.toMd5(password);
  }

  private UserAccount createUserAccount(String login, UserApi.LoginResult data) {
    // Read on each call. The flag is true for "eu" in any case, such as "EU", and false for null.
    String server = serverPreference.get();

    return new UserAccount(
        login,
        data.getSession(),
        data.getSessionSsn(),
        data.isPasswordExpired(),
        data.getUid(),
        "",
        "",
        "",
        server != null && server.equalsIgnoreCase("eu"));
  }
}
