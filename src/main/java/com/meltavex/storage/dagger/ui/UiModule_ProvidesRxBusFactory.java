package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the RxBus binding that UiModule.providesRxBus provides.
 */
public final class UiModule_ProvidesRxBusFactory implements Factory<RxBus> {
  private final UiModule module;

  public UiModule_ProvidesRxBusFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public RxBus get() {
    return Preconditions.checkNotNull(
        module.providesRxBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxBus> create(UiModule module) {
    return new UiModule_ProvidesRxBusFactory(module);
  }
}
