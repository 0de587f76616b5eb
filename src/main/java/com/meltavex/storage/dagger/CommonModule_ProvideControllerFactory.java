package com.meltavex.storage.dagger;

import com.meltavex.storage.controller.Controller;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the Controller binding that CommonModule.provideController provides.
 */
public final class CommonModule_ProvideControllerFactory implements Factory<Controller> {
  private final CommonModule module;

  public CommonModule_ProvideControllerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public Controller get() {
    return Preconditions.checkNotNull(
        module.provideController(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Controller> create(CommonModule module) {
    return new CommonModule_ProvideControllerFactory(module);
  }
}
