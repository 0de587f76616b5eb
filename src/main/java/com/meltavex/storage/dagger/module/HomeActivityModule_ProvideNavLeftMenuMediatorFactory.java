package com.meltavex.storage.dagger.module;

import com.meltavex.storage2.data.presentation.ui.cloudstorage.navigationview.NavLeftMenuMediator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the NavLeftMenuMediator binding that HomeActivityModule.provideNavLeftMenuMediator provides.
 */
public final class HomeActivityModule_ProvideNavLeftMenuMediatorFactory implements Factory<NavLeftMenuMediator> {
  private final HomeActivityModule module;

  public HomeActivityModule_ProvideNavLeftMenuMediatorFactory(HomeActivityModule module) {
    this.module = module;
  }

  @Override
  public NavLeftMenuMediator get() {
    return Preconditions.checkNotNull(
        module.provideNavLeftMenuMediator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NavLeftMenuMediator> create(HomeActivityModule module) {
    return new HomeActivityModule_ProvideNavLeftMenuMediatorFactory(module);
  }
}
