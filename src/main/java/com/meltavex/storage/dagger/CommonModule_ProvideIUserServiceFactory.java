package com.meltavex.storage.dagger;

import com.meltavex.api.data.network.service.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory for the UserService binding that CommonModule.provideIUserService provides.
 */
public final class CommonModule_ProvideIUserServiceFactory implements Factory<UserService> {
  private final CommonModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CommonModule_ProvideIUserServiceFactory(CommonModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserService get() {
    return Preconditions.checkNotNull(
        module.provideIUserService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(CommonModule module, Provider<Retrofit> retrofitProvider) {
    return new CommonModule_ProvideIUserServiceFactory(module, retrofitProvider);
  }
}
