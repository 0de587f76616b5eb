/*
 * Implements UserApi on top of a UserService and turns each service call into an RxJava Single or
 * Completable. Login and sign-up calls keep the raw Retrofit Response so that checkServerError can
 * filter it. buildLoginResult then takes the opus_session and OPUS_SSN_KEY values from its
 * Set-Cookie headers. Password change, reset, password email and user info instead check the body
 * through throwExceptionOnServerError. Passwords for login, change and reset are MD5-hashed unless
 * they already look like a hash.
 */
package com.meltavex.api.data.api;

import android.support.annotation.NonNull;

import com.meltavex.api.data.network.response.BaseDataResponse;
import com.meltavex.api.data.network.response.BaseResponse;
import com.meltavex.api.data.network.response.LoginResponse;
import com.meltavex.api.data.network.response.UserPinResponse;
import com.meltavex.api.data.network.service.UserService;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.api.domain.api.exception.ServerErrorException;
import com.meltavex.api.domain.entity.UserInfoEntity;
import com.meltavex.common.util.Md5Utils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

public class UserApiImpl implements UserApi {

    /**
     * Set once in the constructor and used by every call, with no null check.
     */
    private UserService mUserService;

    public UserApiImpl(UserService userService) {

        mUserService = userService;
    }

    @Override
    public Single<LoginResult> login(String email, String password) {
        // The password is hashed by toMd5IfNeeded, and the result is marked as not registered.
        return mUserService.login(email, toMd5IfNeeded(password))
                .flatMap(this::checkServerError)
                .map(response -> buildLoginResult(response, false));
    }

    @Override
    public Single<LoginResult> loginByGCSU(String email, String password) {
        // Unlike login, the password is sent exactly as given, without hashing.
        return mUserService.loginByGCSU(email, password)
                .flatMap(this::checkServerError)
                .map(response -> buildLoginResult(response, false));
    }

    @Override
    public Single<LoginResult> loginWithoutPassword(String email) {
        return mUserService.loginWithoutPassword("wcregister", email, "android")
            .flatMap(this::checkServerError)
            .map(response -> buildLoginResult(response, true));
    }

    @Override
    public Single<LoginResult> loginWithGoogle(String idToken) {
        // The body is non-null here, because checkServerError already called isSuccess on it; the
        // registered flag comes from the server's isRegister.
        return mUserService.loginWithGoogle("google_login", idToken, "android")
            .flatMap(this::checkServerError)
            .map(response -> buildLoginResult(response, response.body().isRegister()));
    }

    @Override
    public Single<LoginResult> loginWithFacebook(String accessToken,
                                                 String userId) {
        return mUserService.loginWithFacebook("fb_login", accessToken, userId, "android")
            .flatMap(this::checkServerError)
            .map(response -> buildLoginResult(response, response.body().isRegister()));
    }

    @Override
    public Single<LoginResult> signUp(String email, String password) {
        // Sign-up sends the password unhashed as both password and confirm_password, and uses a
        // single space for each name field.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        params.put("confirm_password", password);
        params.put("first_name", " ");
        params.put("last_name", " ");
        params.put("name", " ");
        params.put("is_twenty_four", "Y");
        params.put("locale", "en");
        params.put("type", "regular");
        params.put("app", "android");

        return mUserService.createNewAccount("wcregister", params)
            .flatMap(this::checkServerError)
            .map(response -> buildLoginResult(response, true));
    }

    @Override
    public Completable changePassword(int userId, String oldPassword, String newPassword) {
        // Both passwords are hashed, and a body that is not successful becomes a
        // ServerErrorException; toCompletable discards the response itself.
        return mUserService.changePwd("save",
                                      String.valueOf(userId),
                                      toMd5IfNeeded(oldPassword),
                                      toMd5IfNeeded(newPassword))
                           .flatMap(this::throwExceptionOnServerError)
                           .toCompletable();
    }

    @Override
    public Single<String> getPinToken(String udid) {
        // The server-error check is not applied here; the token is read straight from the response
        // body.
        return mUserService.getPinToken("pinapp_login", udid)
                           .map(UserPinResponse::getPinToken);
    }

    /**
     * In this impl, cookie string is used to get user email
     *
     * @param cookie user's cookie string
     */
    @Override
    public Single<String> getEmailFromUserInfoWithCookies(String cookie) {
        // With no success check, a response whose data is null makes RxJava's map signal a
        // NullPointerException.
        return mUserService.getUserInfoWithCookie(cookie, "get")
                           .map(BaseDataResponse::getData)
                           .map(UserInfoEntity::getEmail);
    }


    @Override
    public Single<AuthType> getPartnerAuthType(String email) {
        return mUserService.getAuthType("get_auth_types", email)
                           .map(BaseDataResponse::getData)
                           .map(authOptions -> {

                               // Stays ACCOUNT_TYPE_NOT_REGISTERED when the list is null, empty or
                               // contains none of the known options.
                               AuthType authType = AuthType.ACCOUNT_TYPE_NOT_REGISTERED;

                               if (authOptions != null && authOptions.size() > 0) {
                                   // The checks run in a fixed order and the first match wins, so
                                   // ["google", "meltavex"] gives ACCOUNT_TYPE_MELTAVEX.
                                   if (authOptions.contains("meltavex"))
                                       authType = AuthType.ACCOUNT_TYPE_MELTAVEX;
                                   else if (authOptions.contains("gccas"))
                                       authType = AuthType.ACCOUNT_TYPE_GCSU;
                                   else if (authOptions.contains("facebook"))
                                       authType = AuthType.ACCOUNT_TYPE_FACEBOOK;
                                   else if (authOptions.contains("google"))
                                       authType = AuthType.ACCOUNT_TYPE_GOOGLE;
                                   else if (authOptions.contains("meltavex_without_password"))
                                       authType = AuthType.ACCOUNT_TYPE_WITHOUT_PASSWORD;
                               }

                               return authType;
                           });
    }

    @Override
    public Completable resetPassword(String requestId, String newPassword) {

        return mUserService.resetPassword("reset", requestId, toMd5IfNeeded(newPassword))
                           .flatMap(this::throwExceptionOnServerError).toCompletable();
    }

    private String toMd5IfNeeded(@NonNull String password) {
        // Any 32-character hex string passes unchanged, while "secret" is sent as its MD5 hex; a
        // null password throws a NullPointerException at matches.
        if (password.matches("[a-fA-F0-9]{32}"))
            return password;
        else
            return Md5Utils.toMd5(password);
    }

    @Override
    public Completable sendPasswordEmail(String email) {
        return mUserService.sendEmail("sendemail", email)
                           .flatMap(this::throwExceptionOnServerError)
                           .toCompletable();
    }

    @Override
    public Single<UserInfoEntity> getUserInfo() {

        return mUserService.getUserInfo("get")
                           .flatMap(this::throwExceptionOnServerError)
                           .map(BaseDataResponse::getData);
    }

    /**
     * uid and isPasswordExpired are set only when the body is a LoginResponse; otherwise they stay
     * null and false.
     */
    private static LoginResult buildLoginResult(Response response, boolean isRegistered) {
        String uid = null;
        boolean isPasswordExpired = false;

        if (response.body() instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response.body();
            isPasswordExpired = loginResponse.isPasswordExpired();
            uid = loginResponse.getUid();
        }

        // Every Set-Cookie header is scanned, and when a key appears in several headers the last
        // one wins.
        List<String> cookieValues = response.headers().values("Set-Cookie");
        String sessionId = null, ssnKey = null;

        for (int i = 0; i < cookieValues.size(); i++) {
            String cookieValue = cookieValues.get(i);
            String sessionValue = retrieveValueFromCookie("opus_session", cookieValue);
            String ssnKeyValue = retrieveValueFromCookie("OPUS_SSN_KEY", cookieValue);

            if (sessionValue != null) {
                sessionId = sessionValue;
            }
            if (ssnKeyValue != null) {
                ssnKey = ssnKeyValue;
            }
        }
        return new LoginResult(sessionId, ssnKey, isRegistered, isPasswordExpired, uid);
    }


    private static String retrieveValueFromCookie(String key, String cookie) {
        // Captures the shortest text between "key=" and the next semicolon, so "opus_session=abc;
        // Path=/" gives "abc". A pair with no semicolon after it gives null.
        Pattern pattern = Pattern.compile(key + "=(.+?);");
        Matcher matcher = pattern.matcher(cookie);
        return matcher.find() && 1 <= matcher.groupCount() ? matcher.group(1) : null;
    }

    private <T extends BaseResponse> Single<T> throwExceptionOnServerError(T response) {
        if (response.isSuccess())
            return Single.just(response);
        else {
            return Single.error(new ServerErrorException("Code: " + response.getCode()));
        }
    }

    /**
     * Lets a login through when the HTTP status is successful and the body either reports success
     * or is a LoginResponse with an expired password. For example, a 200 response with isSuccess
     * false but isPasswordExpired true reaches buildLoginResult, which then reports the expiry.
     */
    private <T extends BaseResponse> Single<Response<T>> checkServerError(Response<T> response) {
        LoginResponse loginResponse = null;

        if (response.body() instanceof LoginResponse) {
            loginResponse = (LoginResponse) response.body();
        }

        if (response.isSuccessful() && (response.body()
                                               .isSuccess() || (loginResponse != null && loginResponse.isPasswordExpired()))) {
            return Single.just(response);
        } else {
            // An HTTP failure reports its status code and message; a failure in the body reports
            // the body's toString.
            if (!response.isSuccessful()) {
                return Single.error(new ServerErrorException("code: " + response.code() + "message:" + response.message()));
            } else {
                return Single.error(new ServerErrorException(response.body()
                                                                     .toString()));
            }
        }
    }

}
