package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the DropboxStorageAccountsRepository binding that DropboxModule.provideDropboxStorageAccountsRepository provides.
 */
public final class DropboxModule_ProvideDropboxStorageAccountsRepositoryFactory implements Factory<DropboxStorageAccountsRepository> {
  private final DropboxModule module;

  private final Provider<DropboxStorageAccountsRepository> repositoryProvider;

  public DropboxModule_ProvideDropboxStorageAccountsRepositoryFactory(DropboxModule module, Provider<DropboxStorageAccountsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DropboxStorageAccountsRepository get() {
    return Preconditions.checkNotNull(
        module.provideDropboxStorageAccountsRepository(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DropboxStorageAccountsRepository> create(DropboxModule module, Provider<DropboxStorageAccountsRepository> repositoryProvider) {
    return new DropboxModule_ProvideDropboxStorageAccountsRepositoryFactory(module, repositoryProvider);
  }
}
