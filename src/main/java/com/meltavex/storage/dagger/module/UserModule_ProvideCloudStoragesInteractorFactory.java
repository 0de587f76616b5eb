package com.meltavex.storage.dagger.module;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the CloudStoragesInteractor binding that UserModule.provideCloudStoragesInteractor provides.
 */
public final class UserModule_ProvideCloudStoragesInteractorFactory implements Factory<CloudStoragesInteractor> {
  private final UserModule module;

  private final Provider<CloudStorageRepository> cloudStorageRepositoryProvider;

  public UserModule_ProvideCloudStoragesInteractorFactory(UserModule module, Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    this.module = module;
    this.cloudStorageRepositoryProvider = cloudStorageRepositoryProvider;
  }

  @Override
  public CloudStoragesInteractor get() {
    return Preconditions.checkNotNull(
        module.provideCloudStoragesInteractor(cloudStorageRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CloudStoragesInteractor> create(UserModule module, Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    return new UserModule_ProvideCloudStoragesInteractorFactory(module, cloudStorageRepositoryProvider);
  }
}
