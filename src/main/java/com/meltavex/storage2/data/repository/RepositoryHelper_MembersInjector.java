/*
 * Supplies RepositoryHelper's three injected fields from Dagger providers held since construction.
 * Each injectMembers call pulls one value from every provider and assigns it straight into the
 * target's package-visible fields. A null target is rejected with NullPointerException before any
 * provider is used.
 */
package com.meltavex.storage2.data.repository;

import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepositoryHelper_MembersInjector
    implements MembersInjector<RepositoryHelper> {
  private final Provider<ViewerCache> viewerCacheProvider;

  private final Provider<FileStorageManager> fileStorageManagerProvider;

  private final Provider<CloudStorageRepository> cloudStorageRepositoryProvider;

  public RepositoryHelper_MembersInjector(
      Provider<ViewerCache> viewerCacheProvider,
      Provider<FileStorageManager> fileStorageManagerProvider,
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    this.viewerCacheProvider = viewerCacheProvider;
    this.fileStorageManagerProvider = fileStorageManagerProvider;
    this.cloudStorageRepositoryProvider = cloudStorageRepositoryProvider;
  }

  @Override
  public void injectMembers(RepositoryHelper instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewerCache = viewerCacheProvider.get();
    instance.fileStorageManager = fileStorageManagerProvider.get();
    instance.cloudStorageRepository = cloudStorageRepositoryProvider.get();
  }

  /**
   * Static factory with the same effect as calling the constructor with the three providers.
   */
  public static MembersInjector<RepositoryHelper> create(
      Provider<ViewerCache> viewerCacheProvider,
      Provider<FileStorageManager> fileStorageManagerProvider,
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    return new RepositoryHelper_MembersInjector(
        viewerCacheProvider, fileStorageManagerProvider, cloudStorageRepositoryProvider);
  }
}
