package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.domain.repository.node.NodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the NodeRepository binding that UiModule.provideInterNodeRepository provides.
 */
public final class UiModule_ProvideInterNodeRepositoryFactory implements Factory<NodeRepository> {
  private final UiModule module;

  public UiModule_ProvideInterNodeRepositoryFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public NodeRepository get() {
    return Preconditions.checkNotNull(
        module.provideInterNodeRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NodeRepository> create(UiModule module) {
    return new UiModule_ProvideInterNodeRepositoryFactory(module);
  }
}
