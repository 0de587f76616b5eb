package com.meltavex.storage.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

/**
 * Dagger factory for the EventBus binding that CommonModule.provideBus provides.
 */
public final class CommonModule_ProvideBusFactory implements Factory<EventBus> {
  private final CommonModule module;

  public CommonModule_ProvideBusFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(
        module.provideBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventBus> create(CommonModule module) {
    return new CommonModule_ProvideBusFactory(module);
  }
}
