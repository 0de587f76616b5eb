package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.IContactRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the IContactRepository binding that UiModule.provideContactRepository provides.
 */
public final class UiModule_ProvideContactRepositoryFactory implements Factory<IContactRepository> {
  private final UiModule module;

  public UiModule_ProvideContactRepositoryFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public IContactRepository get() {
    return Preconditions.checkNotNull(
        module.provideContactRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IContactRepository> create(UiModule module) {
    return new UiModule_ProvideContactRepositoryFactory(module);
  }
}
