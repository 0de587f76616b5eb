package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the Helper binding that UiModule.provideHelper provides.
 */
public final class UiModule_ProvideHelperFactory implements Factory<Helper> {
  private final UiModule module;

  private final Provider<ViewerCache> viewerCacheProvider;

  public UiModule_ProvideHelperFactory(UiModule module, Provider<ViewerCache> viewerCacheProvider) {
    this.module = module;
    this.viewerCacheProvider = viewerCacheProvider;
  }

  @Override
  public Helper get() {
    return Preconditions.checkNotNull(
        module.provideHelper(viewerCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Helper> create(UiModule module, Provider<ViewerCache> viewerCacheProvider) {
    return new UiModule_ProvideHelperFactory(module, viewerCacheProvider);
  }
}
