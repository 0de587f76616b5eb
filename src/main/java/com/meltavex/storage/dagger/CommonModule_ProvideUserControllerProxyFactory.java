package com.meltavex.storage.dagger;

import com.meltavex.api.data.network.service.UserService;
import com.meltavex.api.domain.api.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the UserApi binding that CommonModule.provideUserControllerProxy provides.
 */
public final class CommonModule_ProvideUserControllerProxyFactory implements Factory<UserApi> {
  private final CommonModule module;

  private final Provider<UserService> userServiceProvider;

  public CommonModule_ProvideUserControllerProxyFactory(CommonModule module, Provider<UserService> userServiceProvider) {
    this.module = module;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public UserApi get() {
    return Preconditions.checkNotNull(
        module.provideUserControllerProxy(userServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserApi> create(CommonModule module, Provider<UserService> userServiceProvider) {
    return new CommonModule_ProvideUserControllerProxyFactory(module, userServiceProvider);
  }
}
