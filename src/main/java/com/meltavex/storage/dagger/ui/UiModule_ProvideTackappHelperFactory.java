package com.meltavex.storage.dagger.ui;

import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage2.domain.tackapp.TackappHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the TackappHelper binding that UiModule.provideTackappHelper provides.
 */
public final class UiModule_ProvideTackappHelperFactory implements Factory<TackappHelper> {
  private final UiModule module;

  private final Provider<TackServiceFacade> tackServiceFacadeProvider;

  public UiModule_ProvideTackappHelperFactory(UiModule module, Provider<TackServiceFacade> tackServiceFacadeProvider) {
    this.module = module;
    this.tackServiceFacadeProvider = tackServiceFacadeProvider;
  }

  @Override
  public TackappHelper get() {
    return Preconditions.checkNotNull(
        module.provideTackappHelper(tackServiceFacadeProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TackappHelper> create(UiModule module, Provider<TackServiceFacade> tackServiceFacadeProvider) {
    return new UiModule_ProvideTackappHelperFactory(module, tackServiceFacadeProvider);
  }
}
