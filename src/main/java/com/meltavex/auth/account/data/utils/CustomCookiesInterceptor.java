/*
 * An OkHttp interceptor that adds a Cookie header carrying the current session value to every
 * outgoing request. It gets that value from a CookieStorage. The nested
 * UserAccountManagerCookieStorage reads it from the current user account. When no session is
 * available, the header is still added, but with an empty value.
 */
package com.meltavex.auth.account.data.utils;

import android.support.annotation.Nullable;

import com.meltavex.common.account.UserAccount;
import com.meltavex.common.account.UserAccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomCookiesInterceptor implements Interceptor {

    protected CookieStorage mCookieStorage;

    public CustomCookiesInterceptor(CookieStorage cookieStorage) {
        mCookieStorage = cookieStorage;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Storage may return null; prepareOpusSessionCookie turns that into an empty string rather
        // than skipping the header.
        String sessionCookie = prepareOpusSessionCookie(mCookieStorage.getOpusSessionCookie());
        // addHeader appends, so a Cookie header already on the request stays alongside this one.
        request = request.newBuilder().addHeader("Cookie", sessionCookie).build();
        return chain.proceed(request);
    }

    protected String prepareOpusSessionCookie(@Nullable String opusSessionCookie) {
        if (opusSessionCookie != null) {
            return "opus_session=" + opusSessionCookie;
        }
        return "";
    }

    public interface CookieStorage {
        @Nullable
        String getOpusSessionCookie();
    }

    public static class UserAccountManagerCookieStorage implements CookieStorage {

        private UserAccountManager mUserAccountManager;

        public UserAccountManagerCookieStorage(UserAccountManager userAccountManager) {
            this.mUserAccountManager = userAccountManager;
        }

        @Nullable
        @Override
        public String getOpusSessionCookie() {
            UserAccount userAccount = mUserAccountManager.getCurrentUserAccount();
            // Returns null both when there is no current account and when that account has no
            // session.
            if (userAccount != null && userAccount.getSession() != null) {
                return userAccount.getSession();
            }
            return null;
        }
    }
}
