package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.node.ViewerCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the ViewerCache binding that UiModule.providesViewerCache provides.
 */
public final class UiModule_ProvidesViewerCacheFactory implements Factory<ViewerCache> {
  private final UiModule module;

  public UiModule_ProvidesViewerCacheFactory(UiModule module) {
    this.module = module;
  }

  @Override
  public ViewerCache get() {
    return Preconditions.checkNotNull(
        module.providesViewerCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ViewerCache> create(UiModule module) {
    return new UiModule_ProvidesViewerCacheFactory(module);
  }
}
