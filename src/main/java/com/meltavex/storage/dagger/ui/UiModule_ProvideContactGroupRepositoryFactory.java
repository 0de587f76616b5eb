package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.IContactGroupRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the IContactGroupRepository binding that UiModule.provideContactGroupRepository provides.
 */
public final class UiModule_ProvideContactGroupRepositoryFactory implements Factory<IContactGroupRepository> {
  private final UiModule module;

  public UiModule_ProvideContactGroupRepositoryFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public IContactGroupRepository get() {
    return Preconditions.checkNotNull(
        module.provideContactGroupRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IContactGroupRepository> create(UiModule module) {
    return new UiModule_ProvideContactGroupRepositoryFactory(module);
  }
}
