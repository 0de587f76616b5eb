package com.meltavex.storage.twofactor.forcelogout.domain.network;

import com.meltavex.storage.model.rest.ITwoFactorService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds a new TwoFactorServiceProxy on every get().
 */
public final class TwoFactorServiceProxy_Factory implements Factory<TwoFactorServiceProxy> {
  private final Provider<ITwoFactorService> twoFactorServiceProvider;

  public TwoFactorServiceProxy_Factory(Provider<ITwoFactorService> twoFactorServiceProvider) {
    this.twoFactorServiceProvider = twoFactorServiceProvider;
  }

  @Override
  public TwoFactorServiceProxy get() {
    return new TwoFactorServiceProxy(twoFactorServiceProvider.get());
  }

  public static Factory<TwoFactorServiceProxy> create(Provider<ITwoFactorService> twoFactorServiceProvider) {
    return new TwoFactorServiceProxy_Factory(twoFactorServiceProvider);
  }
}
