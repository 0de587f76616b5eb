/*
 * Produces the thumbnail OkHttpClient by passing the Application and cookie storage from its
 * providers to NetworkModule.provideThumbnailOkHttpClient on every get(). It caches nothing, so
 * each call builds a new client with its own Cache instance.
 */
package com.meltavex.storage.dagger;

import android.app.Application;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideThumbnailOkHttpClientFactory
  implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Application> appProvider;

  private final Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider;

  public NetworkModule_ProvideThumbnailOkHttpClientFactory(
      NetworkModule module,
      Provider<Application> appProvider,
      Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider) {
    this.module = module;
    this.appProvider = appProvider;
    this.cookieStorageProvider = cookieStorageProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null from the module method throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideThumbnailOkHttpClient(appProvider.get(), cookieStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper returning a new factory typed as Factory<OkHttpClient>.
   */
  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Application> appProvider,
      Provider<CustomCookiesInterceptor.CookieStorage> cookieStorageProvider) {
    return new NetworkModule_ProvideThumbnailOkHttpClientFactory(
        module, appProvider, cookieStorageProvider);
  }
}
