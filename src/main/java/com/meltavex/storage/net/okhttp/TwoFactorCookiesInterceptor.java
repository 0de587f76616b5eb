package com.meltavex.storage.net.okhttp;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;
import com.meltavex.storage.controller.Controller;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session cookie and, while a two-factor secured session is open, its cookie too.
 */
public class TwoFactorCookiesInterceptor extends CustomCookiesInterceptor {

    public TwoFactorCookiesInterceptor(CookieStorage cookieStorage) {
        super(cookieStorage);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String cookie = prepareOpusSessionCookie(mCookieStorage.getOpusSessionCookie());
        String twoFactorCookie = Controller.getInstance().getTwoFactorStringCookie();
        if (twoFactorCookie != null && twoFactorCookie.length() > 0) {
            cookie = cookie.length() > 0 ? cookie + "; " + twoFactorCookie : twoFactorCookie;
        }
        Request request = chain.request().newBuilder().addHeader("Cookie", cookie).build();
        return chain.proceed(request);
    }
}
