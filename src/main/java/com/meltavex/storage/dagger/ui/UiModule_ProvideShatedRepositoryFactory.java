package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.ISharedRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the ISharedRepository binding that UiModule.provideShatedRepository provides.
 */
public final class UiModule_ProvideShatedRepositoryFactory implements Factory<ISharedRepository> {
  private final UiModule module;

  public UiModule_ProvideShatedRepositoryFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public ISharedRepository get() {
    return Preconditions.checkNotNull(
        module.provideShatedRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISharedRepository> create(UiModule module) {
    return new UiModule_ProvideShatedRepositoryFactory(module);
  }
}
