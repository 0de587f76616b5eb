/*
 * Builds FileStorageManager on demand by pulling a Retrofit, both account repositories and the
 * ServerConfig from their providers and passing them to DropboxModule.provideFileStorageManager.
 * The factory holds no instance of its own, so each get() call runs the module method again and
 * caches nothing itself.
 */
package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DropboxModule_ProvideFileStorageManagerFactory
  implements Factory<FileStorageManager> {
  /**
   * Calls go through this instance, so if a subclass of DropboxModule is passed in, its overridden
   * provider method is the one used.
   */
  private final DropboxModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<DropboxStorageAccountsRepository> dropboxRepositoryProvider;

  private final Provider<DriveStorageAccountRepository> driveRepositoryProvider;

  private final Provider<ServerConfig> serverConfigProvider;

  public DropboxModule_ProvideFileStorageManagerFactory(
    DropboxModule module,
    Provider<Retrofit> retrofitProvider,
    Provider<DropboxStorageAccountsRepository> dropboxRepositoryProvider,
    Provider<DriveStorageAccountRepository> driveRepositoryProvider,
    Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.dropboxRepositoryProvider = dropboxRepositoryProvider;
    this.driveRepositoryProvider = driveRepositoryProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public FileStorageManager get() {
    // Providers are read in parameter order on every call; a null from the module method throws
    // NullPointerException with this message rather than being handed to the caller.
    return Preconditions.checkNotNull(
        module.provideFileStorageManager(
            retrofitProvider.get(),
            dropboxRepositoryProvider.get(),
            driveRepositoryProvider.get(),
            serverConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, returning the new factory typed as the Factory
   * interface.
   */
  public static Factory<FileStorageManager> create(
      DropboxModule module,
      Provider<Retrofit> retrofitProvider,
      Provider<DropboxStorageAccountsRepository> dropboxRepositoryProvider,
      Provider<DriveStorageAccountRepository> driveRepositoryProvider,
      Provider<ServerConfig> serverConfigProvider) {
    return new DropboxModule_ProvideFileStorageManagerFactory(
        module,
        retrofitProvider,
        dropboxRepositoryProvider,
        driveRepositoryProvider,
        serverConfigProvider);
  }
}
