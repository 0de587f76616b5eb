package com.meltavex.storage.dagger;

import android.app.Application;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;
import com.meltavex.storage.dagger.qualifiers.ApplicationScope;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

/**
 * Provides the main HTTP client of the release build, built by NetworkModule.createOkHttpClient.
 */
@Module
public class ReleaseNetworkModule {

    @Provides
    @ApplicationScope
    OkHttpClient provideOkHttpClient(Application app, CustomCookiesInterceptor.CookieStorage cookieStorage) {
        return NetworkModule.createOkHttpClient(app, cookieStorage).build();
    }
}
