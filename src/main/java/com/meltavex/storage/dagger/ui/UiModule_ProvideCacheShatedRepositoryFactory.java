package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.LegacySharedRepository;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.data.repository.node.ViewerCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the CacheSharedRepository binding that UiModule.provideCacheShatedRepository provides.
 */
public final class UiModule_ProvideCacheShatedRepositoryFactory implements Factory<CacheSharedRepository> {
  private final UiModule module;

  private final Provider<LegacySharedRepository> repositoryProvider;

  private final Provider<ViewerCache> viewerCacheProvider;

  public UiModule_ProvideCacheShatedRepositoryFactory(UiModule module, Provider<LegacySharedRepository> repositoryProvider, Provider<ViewerCache> viewerCacheProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.viewerCacheProvider = viewerCacheProvider;
  }

  @Override
  public CacheSharedRepository get() {
    return Preconditions.checkNotNull(
        module.provideCacheShatedRepository(repositoryProvider.get(), viewerCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheSharedRepository> create(UiModule module, Provider<LegacySharedRepository> repositoryProvider, Provider<ViewerCache> viewerCacheProvider) {
    return new UiModule_ProvideCacheShatedRepositoryFactory(module, repositoryProvider, viewerCacheProvider);
  }
}
