package com.meltavex.storage2.domain.interactor;

import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of CloudStoragesInteractor: builds a new one from its providers on each get().
 */
public final class CloudStoragesInteractor_Factory implements Factory<CloudStoragesInteractor> {
  private final Provider<CloudStorageRepository> cloudStorageRepositoryProvider;

  public CloudStoragesInteractor_Factory(
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    this.cloudStorageRepositoryProvider = cloudStorageRepositoryProvider;
  }

  @Override
  public CloudStoragesInteractor get() {
    return new CloudStoragesInteractor(
        cloudStorageRepositoryProvider.get());
  }

  public static Factory<CloudStoragesInteractor> create(
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    return new CloudStoragesInteractor_Factory(cloudStorageRepositoryProvider);
  }
}
