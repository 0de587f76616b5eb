/*
 * Produces a PinTokenManager each time get() is called. It takes one value from each of three
 * providers, passes them to CommonModule.providePinTokenManager and refuses a null result. Whether
 * the result is shared or rebuilt on each call depends on the module method and on how this
 * factory is wrapped by its graph.
 */
package com.meltavex.storage.dagger;

import com.meltavex.api.data.api.PinTokenManagerImpl;
import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.common.account.UserAccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvidePinTokenManagerFactory implements Factory<PinTokenManager> {
  private final CommonModule module;

  /**
   * Supplies the UserApi argument. get() asks it for a value on every call, so its own scoping
   * decides whether that UserApi is shared.
   */
  private final Provider<UserApi> userServiceProxyProvider;

  private final Provider<PinTokenManagerImpl.XmppResourceResolver> xmppResourceResolverProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  public CommonModule_ProvidePinTokenManagerFactory(
      CommonModule module,
      Provider<UserApi> userServiceProxyProvider,
      Provider<PinTokenManagerImpl.XmppResourceResolver> xmppResourceResolverProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    this.module = module;
    this.userServiceProxyProvider = userServiceProxyProvider;
    this.xmppResourceResolverProvider = xmppResourceResolverProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  @Override
  public PinTokenManager get() {
    // The three providers are called left to right before the module method runs. A null return
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providePinTokenManager(
            userServiceProxyProvider.get(),
            xmppResourceResolverProvider.get(),
            userAccountManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, but returns the object as the Factory interface type.
   */
  public static Factory<PinTokenManager> create(
      CommonModule module,
      Provider<UserApi> userServiceProxyProvider,
      Provider<PinTokenManagerImpl.XmppResourceResolver> xmppResourceResolverProvider,
      Provider<UserAccountManager> userAccountManagerProvider) {
    return new CommonModule_ProvidePinTokenManagerFactory(
        module,
        userServiceProxyProvider,
        xmppResourceResolverProvider,
        userAccountManagerProvider);
  }
}
