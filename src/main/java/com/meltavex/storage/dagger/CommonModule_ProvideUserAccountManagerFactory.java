package com.meltavex.storage.dagger;

import android.content.Context;

import com.meltavex.common.account.UserAccountManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the UserAccountManager binding that CommonModule.provideUserAccountManager provides.
 */
public final class CommonModule_ProvideUserAccountManagerFactory implements Factory<UserAccountManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideUserAccountManagerFactory(CommonModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserAccountManager get() {
    return Preconditions.checkNotNull(
        module.provideUserAccountManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserAccountManager> create(CommonModule module, Provider<Context> contextProvider) {
    return new CommonModule_ProvideUserAccountManagerFactory(module, contextProvider);
  }
}
