package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.googledrive.data.source.account.DriveAccountDataSource;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the DriveStorageAccountRepository binding that DropboxModule.provideDriveStorageAccountRepository provides.
 */
public final class DropboxModule_ProvideDriveStorageAccountRepositoryFactory implements Factory<DriveStorageAccountRepository> {
  private final DropboxModule module;

  private final Provider<DriveAccountDataSource> dataSourceProvider;

  public DropboxModule_ProvideDriveStorageAccountRepositoryFactory(DropboxModule module, Provider<DriveAccountDataSource> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DriveStorageAccountRepository get() {
    return Preconditions.checkNotNull(
        module.provideDriveStorageAccountRepository(dataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DriveStorageAccountRepository> create(DropboxModule module, Provider<DriveAccountDataSource> dataSourceProvider) {
    return new DropboxModule_ProvideDriveStorageAccountRepositoryFactory(module, dataSourceProvider);
  }
}
