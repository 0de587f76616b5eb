package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.ISharedRepository;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the NodeRepository binding that UiModule.provideMockLabelFeedRepository provides.
 */
public final class UiModule_ProvideMockLabelFeedRepositoryFactory implements Factory<NodeRepository> {
  private final UiModule module;

  private final Provider<CloudStorageRepository> cloudStorageRepositoryProvider;

  private final Provider<NodeRepository> interNodeRepositoryProvider;

  private final Provider<ISharedRepository> iSharedRepositoryProvider;

  private final Provider<ViewerCache> cacheProvider;

  public UiModule_ProvideMockLabelFeedRepositoryFactory(UiModule module, Provider<CloudStorageRepository> cloudStorageRepositoryProvider, Provider<NodeRepository> interNodeRepositoryProvider, Provider<ISharedRepository> iSharedRepositoryProvider, Provider<ViewerCache> cacheProvider) {
    this.module = module;
    this.cloudStorageRepositoryProvider = cloudStorageRepositoryProvider;
    this.interNodeRepositoryProvider = interNodeRepositoryProvider;
    this.iSharedRepositoryProvider = iSharedRepositoryProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public NodeRepository get() {
    return Preconditions.checkNotNull(
        module.provideMockLabelFeedRepository(cloudStorageRepositoryProvider.get(), interNodeRepositoryProvider.get(), iSharedRepositoryProvider.get(), cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NodeRepository> create(UiModule module, Provider<CloudStorageRepository> cloudStorageRepositoryProvider, Provider<NodeRepository> interNodeRepositoryProvider, Provider<ISharedRepository> iSharedRepositoryProvider, Provider<ViewerCache> cacheProvider) {
    return new UiModule_ProvideMockLabelFeedRepositoryFactory(module, cloudStorageRepositoryProvider, interNodeRepositoryProvider, iSharedRepositoryProvider, cacheProvider);
  }
}
