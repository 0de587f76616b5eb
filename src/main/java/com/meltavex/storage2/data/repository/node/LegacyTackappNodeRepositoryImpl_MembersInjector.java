/*
 * Sets the two injected fields of LegacyTackappNodeRepositoryImpl from their providers, asking
 * each provider for a value on every injectMembers call. The static create method is the factory
 * for this injector.
 */
package com.meltavex.storage2.data.repository.node;

import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LegacyTackappNodeRepositoryImpl_MembersInjector
    implements MembersInjector<LegacyTackappNodeRepositoryImpl> {
  private final Provider<CloudStorageRepository> mCloudStorageRepositoryProvider;

  private final Provider<ViewerCache> mViewerCacheProvider;

  public LegacyTackappNodeRepositoryImpl_MembersInjector(
      Provider<CloudStorageRepository> mCloudStorageRepositoryProvider,
      Provider<ViewerCache> mViewerCacheProvider) {
    this.mCloudStorageRepositoryProvider = mCloudStorageRepositoryProvider;
    this.mViewerCacheProvider = mViewerCacheProvider;
  }

  public static MembersInjector<LegacyTackappNodeRepositoryImpl> create(
      Provider<CloudStorageRepository> mCloudStorageRepositoryProvider,
      Provider<ViewerCache> mViewerCacheProvider) {
    return new LegacyTackappNodeRepositoryImpl_MembersInjector(
        mCloudStorageRepositoryProvider, mViewerCacheProvider);
  }

  @Override
  public void injectMembers(LegacyTackappNodeRepositoryImpl instance) {
    // A null instance is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set directly, so they must stay non-private in the repository for this assignment
    // to compile.
    instance.mCloudStorageRepository = mCloudStorageRepositoryProvider.get();
    instance.mViewerCache = mViewerCacheProvider.get();
  }
}
