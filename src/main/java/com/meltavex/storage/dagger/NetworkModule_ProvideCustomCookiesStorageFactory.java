package com.meltavex.storage.dagger;

import com.meltavex.auth.account.data.utils.CustomCookiesInterceptor;
import com.meltavex.common.account.UserAccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the CookieStorage binding that NetworkModule.provideCustomCookiesStorage provides.
 */
public final class NetworkModule_ProvideCustomCookiesStorageFactory implements Factory<CustomCookiesInterceptor.CookieStorage> {
  private final NetworkModule module;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  public NetworkModule_ProvideCustomCookiesStorageFactory(NetworkModule module, Provider<UserAccountManager> userAccountManagerProvider) {
    this.module = module;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  @Override
  public CustomCookiesInterceptor.CookieStorage get() {
    return Preconditions.checkNotNull(
        module.provideCustomCookiesStorage(userAccountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CustomCookiesInterceptor.CookieStorage> create(NetworkModule module, Provider<UserAccountManager> userAccountManagerProvider) {
    return new NetworkModule_ProvideCustomCookiesStorageFactory(module, userAccountManagerProvider);
  }
}
