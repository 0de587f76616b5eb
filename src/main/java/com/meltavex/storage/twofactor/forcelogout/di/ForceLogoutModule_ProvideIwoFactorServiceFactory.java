package com.meltavex.storage.twofactor.forcelogout.di;

import com.meltavex.storage.model.rest.ITwoFactorService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for the ITwoFactorService binding that ForceLogoutModule.provideIwoFactorService provides.
 */
public final class ForceLogoutModule_ProvideIwoFactorServiceFactory implements Factory<ITwoFactorService> {
  private final ForceLogoutModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ForceLogoutModule_ProvideIwoFactorServiceFactory(ForceLogoutModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ITwoFactorService get() {
    return Preconditions.checkNotNull(
        module.provideIwoFactorService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITwoFactorService> create(ForceLogoutModule module, Provider<Retrofit> retrofitProvider) {
    return new ForceLogoutModule_ProvideIwoFactorServiceFactory(module, retrofitProvider);
  }
}
