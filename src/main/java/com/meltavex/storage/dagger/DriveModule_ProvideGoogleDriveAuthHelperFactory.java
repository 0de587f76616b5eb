package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the GoogleDriveAuthHelper binding that DriveModule.provideGoogleDriveAuthHelper provides.
 */
public final class DriveModule_ProvideGoogleDriveAuthHelperFactory implements Factory<GoogleDriveAuthHelper> {
  private final DriveModule module;

  private final Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider;

  private final Provider<ServerConfig> serverConfigProvider;

  public DriveModule_ProvideGoogleDriveAuthHelperFactory(DriveModule module, Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.driveStorageAccountRepositoryProvider = driveStorageAccountRepositoryProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public GoogleDriveAuthHelper get() {
    return Preconditions.checkNotNull(
        module.provideGoogleDriveAuthHelper(driveStorageAccountRepositoryProvider.get(), serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GoogleDriveAuthHelper> create(DriveModule module, Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider, Provider<ServerConfig> serverConfigProvider) {
    return new DriveModule_ProvideGoogleDriveAuthHelperFactory(module, driveStorageAccountRepositoryProvider, serverConfigProvider);
  }
}
