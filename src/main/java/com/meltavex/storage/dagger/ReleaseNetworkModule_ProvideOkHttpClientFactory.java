/*
 * Supplies an OkHttpClient by calling provideOkHttpClient on the given ReleaseNetworkModule. The
 * Application and cookie storage are pulled fresh from their providers on every get(), and nothing
 * is cached here.
 */
package com.meltavex.storage.dagger;

import android.app.Application;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ReleaseNetworkModule_ProvideOkHttpClientFactory
  implements Factory<OkHttpClient> {
  /**
   * Calls are made on this instance, so the module passed in, or a subclass of it, decides how the
   * client is built.
   */
  private final ReleaseNetworkModule module;

  private final Provider<Application> appProvider;

  private final Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider;

  public ReleaseNetworkModule_ProvideOkHttpClientFactory(
      ReleaseNetworkModule module,
      Provider<Application> appProvider,
      Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.cookieStorageProvider = cookieStorageProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null client throws NullPointerException with this message instead of reaching the caller.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(appProvider.get(), cookieStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      ReleaseNetworkModule module,
      Provider<Application> appProvider,
      Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider) {
    return new ReleaseNetworkModule_ProvideOkHttpClientFactory(
        module, appProvider, cookieStorageProvider);
  }
}
