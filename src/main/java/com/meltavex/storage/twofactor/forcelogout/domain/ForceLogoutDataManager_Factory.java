package com.meltavex.storage.twofactor.forcelogout.domain;

import com.meltavex.storage.twofactor.forcelogout.domain.network.TwoFactorServiceProxy;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new ForceLogoutDataManager on every get().
 */
public final class ForceLogoutDataManager_Factory implements Factory<ForceLogoutDataManager> {
  private final Provider<TwoFactorServiceProxy> twoFactorServiceProxyProvider;

  public ForceLogoutDataManager_Factory(Provider<TwoFactorServiceProxy> twoFactorServiceProxyProvider) {
    this.twoFactorServiceProxyProvider = twoFactorServiceProxyProvider;
  }

  @Override
  public ForceLogoutDataManager get() {
    return new ForceLogoutDataManager(twoFactorServiceProxyProvider.get());
  }

  public static Factory<ForceLogoutDataManager> create(Provider<TwoFactorServiceProxy> twoFactorServiceProxyProvider) {
    return new ForceLogoutDataManager_Factory(twoFactorServiceProxyProvider);
  }
}
