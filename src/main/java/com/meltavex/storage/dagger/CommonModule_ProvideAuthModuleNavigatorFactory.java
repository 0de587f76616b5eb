package com.meltavex.storage.dagger;

import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the AuthModuleNavigator binding that CommonModule.provideAuthModuleNavigator provides.
 */
public final class CommonModule_ProvideAuthModuleNavigatorFactory implements Factory<AuthModuleNavigator> {
  private final CommonModule module;

  public CommonModule_ProvideAuthModuleNavigatorFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public AuthModuleNavigator get() {
    return Preconditions.checkNotNull(
        module.provideAuthModuleNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthModuleNavigator> create(CommonModule module) {
    return new CommonModule_ProvideAuthModuleNavigatorFactory(module);
  }
}
