/*
 * Builds CloudStorageRepository values for the dependency graph by forwarding three providers to
 * UiModule.provideCloudStorageRepository. The constructor or the static create method stores the
 * module and the providers. Each get call then resolves the Dropbox account, Drive account and
 * server-config providers and hands the results to the module method. A null result is rejected
 * before it is returned.
 */
package com.meltavex.storage.dagger.ui;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UiModule_ProvideCloudStorageRepositoryFactory
    implements Factory<CloudStorageRepository> {
  /**
   * The module whose provider method does the actual construction. It is held so that each get
   * call can reuse it.
   */
  private final UiModule module;

  /**
   * Resolved on every get call, not at construction, so the dependency is fetched only when a
   * repository is requested.
   */
  private final Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider;

  private final Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider;

  private final Provider<ServerConfig> serverConfigProvider;

  public UiModule_ProvideCloudStorageRepositoryFactory(
      UiModule module,
      Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider,
      Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.dropboxStorageAccountsRepositoryProvider = dropboxStorageAccountsRepositoryProvider;
    this.driveStorageAccountRepositoryProvider = driveStorageAccountRepositoryProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  /**
   * Calls the three providers in order, Dropbox, then Drive, then server config, and passes their
   * results to the module. The factory keeps no instance, so each call yields whatever the module
   * returns for that call. If the module returns null, Preconditions.checkNotNull throws a
   * NullPointerException with the given message.
   */
  @Override
  public CloudStorageRepository get() {
    return Preconditions.checkNotNull(
        module.provideCloudStorageRepository(
            dropboxStorageAccountsRepositoryProvider.get(),
            driveStorageAccountRepositoryProvider.get(),
            serverConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point with the same arguments as the constructor. It returns the factory typed as
   * Factory<CloudStorageRepository>.
   */
  public static Factory<CloudStorageRepository> create(
      UiModule module,
      Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> driveStorageAccountRepositoryProvider,
      Provider<ServerConfig> serverConfigProvider) {
    return new UiModule_ProvideCloudStorageRepositoryFactory(module, dropboxStorageAccountsRepositoryProvider,
        driveStorageAccountRepositoryProvider, serverConfigProvider);
  }
}
