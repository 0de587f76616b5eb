package com.meltavex.auth.presentation.di;

import android.content.Context;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.proxy.CaptchaApiVerificationServiceProxy;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.ui.signin.SignInContract;
import com.meltavex.auth.presentation.ui.signin.SignInPresenter;
import com.meltavex.auth.presentation.ui.signup.SignUpContract;
import com.meltavex.auth.presentation.ui.signup.SignUpPresenter;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Bindings of the sign-in subcomponent: the captcha client, which keeps its own cookies so the
 * captcha image and its check share one captcha session, the captcha image loader and checker,
 * and the sign-in and sign-up presenters.
 */
@Module
public class AuthModule {

    public static final String CAPTCHA = "captcha";

    @Provides
    @Named(CAPTCHA)
    OkHttpClient provideCaptchaOkhttpClient() {
        return new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .build();
    }

    @Provides
    Picasso provideCaptchaPicasso(Context context, @Named(CAPTCHA) OkHttpClient okHttpClient) {
        return new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(okHttpClient))
                .build();
    }

    @Provides
    CaptchaApiVerificationServiceProxy provideCaptchaVerificationProxy(CaptchaServiceUrlResolver urlResolver,
                                                                       @Named(CAPTCHA) OkHttpClient okHttpClient) {
        return new CaptchaApiVerificationServiceProxy(urlResolver, okHttpClient);
    }

    @Provides
    SignInContract.Presenter providesPasswordPresenter(UserInteractor userInteractor) {
        return new SignInPresenter(userInteractor);
    }

    @Provides
    SignUpContract.Presenter providesSignUPPresenter(UserInteractor userInteractor) {
        return new SignUpPresenter(userInteractor);
    }

    /**
     * Keeps the cookies each host sets, replacing a cookie of the same name.
     */
    private static final class MemoryCookieJar implements CookieJar {

        private final Map<String, List<Cookie>> mCookies = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            List<Cookie> stored = new ArrayList<>(loadForRequest(url));
            for (Cookie cookie : cookies) {
                for (int i = stored.size() - 1; i >= 0; i--) {
                    if (stored.get(i).name().equals(cookie.name())) {
                        stored.remove(i);
                    }
                }
                stored.add(cookie);
            }
            mCookies.put(url.host(), stored);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> stored = mCookies.get(url.host());
            return stored != null ? stored : new ArrayList<>();
        }
    }
}
