/*
 * Produces a UserInteractor on each get() call by taking a UserApi, a UserAccountManager and a
 * StringPreference from their providers and passing them to CommonModule.provideUserController. A
 * null result is refused with a NullPointerException. Each call to the module method also builds a
 * new LoginAnalytics, so sharing depends on how this factory is wrapped.
 */
package com.meltavex.storage.dagger;

import com.meltavex.api.domain.api.UserApi;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.common.util.prefs.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideUserControllerFactory implements Factory<UserInteractor> {
  private final CommonModule module;

  private final Provider<UserApi> userServiceProxyProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  /**
   * Supplies the StringPreference that UserInteractor receives as its server preference, taken
   * again on every get() call.
   */
  private final Provider<StringPreference> serverPreferenceProvider;

  public CommonModule_ProvideUserControllerFactory(
      CommonModule module,
      Provider<UserApi> userServiceProxyProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<StringPreference> serverPreferenceProvider) {
    this.module = module;
    this.userServiceProxyProvider = userServiceProxyProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.serverPreferenceProvider = serverPreferenceProvider;
  }

  @Override
  public UserInteractor get() {
    // The arguments are taken in the order UserApi, account manager, preference, and the module
    // method runs only after all three have been obtained.
    return Preconditions.checkNotNull(
        module.provideUserController(
            userServiceProxyProvider.get(),
            userAccountManagerProvider.get(),
            serverPreferenceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, but returns the object as the Factory interface type.
   */
  public static Factory<UserInteractor> create(
      CommonModule module,
      Provider<UserApi> userServiceProxyProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<StringPreference> serverPreferenceProvider) {
    return new CommonModule_ProvideUserControllerFactory(
        module, userServiceProxyProvider, userAccountManagerProvider, serverPreferenceProvider);
  }
}
