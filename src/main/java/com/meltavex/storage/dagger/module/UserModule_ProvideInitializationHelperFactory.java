package com.meltavex.storage.dagger.module;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage2.misc.InitializationHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the InitializationHelper binding that UserModule.provideInitializationHelper provides.
 */
public final class UserModule_ProvideInitializationHelperFactory implements Factory<InitializationHelper> {
  private final UserModule module;

  private final Provider<Controller> controllerProvider;

  private final Provider<SharedPreferencesHelper> preferencesHelperProvider;

  private final Provider<TackServiceFacade> tackServiceFacadeProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  public UserModule_ProvideInitializationHelperFactory(UserModule module, Provider<Controller> controllerProvider, Provider<SharedPreferencesHelper> preferencesHelperProvider, Provider<TackServiceFacade> tackServiceFacadeProvider, Provider<UserAccountManager> userAccountManagerProvider) {
    this.module = module;
    this.controllerProvider = controllerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.tackServiceFacadeProvider = tackServiceFacadeProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  @Override
  public InitializationHelper get() {
    return Preconditions.checkNotNull(
        module.provideInitializationHelper(controllerProvider.get(), preferencesHelperProvider.get(), tackServiceFacadeProvider.get(), userAccountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InitializationHelper> create(UserModule module, Provider<Controller> controllerProvider, Provider<SharedPreferencesHelper> preferencesHelperProvider, Provider<TackServiceFacade> tackServiceFacadeProvider, Provider<UserAccountManager> userAccountManagerProvider) {
    return new UserModule_ProvideInitializationHelperFactory(module, controllerProvider, preferencesHelperProvider, tackServiceFacadeProvider, userAccountManagerProvider);
  }
}
