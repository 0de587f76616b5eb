package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the DropboxAuthHelper binding that DropboxModule.provideDropboxAuthHelper provides.
 */
public final class DropboxModule_ProvideDropboxAuthHelperFactory implements Factory<DropboxAuthHelper> {
  private final DropboxModule module;

  private final Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider;

  private final Provider<String> dropboxAppKeyProvider;

  public DropboxModule_ProvideDropboxAuthHelperFactory(DropboxModule module, Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider, Provider<String> dropboxAppKeyProvider) {
    this.module = module;
    this.dropboxStorageAccountsRepositoryProvider = dropboxStorageAccountsRepositoryProvider;
    this.dropboxAppKeyProvider = dropboxAppKeyProvider;
  }

  @Override
  public DropboxAuthHelper get() {
    return Preconditions.checkNotNull(
        module.provideDropboxAuthHelper(dropboxStorageAccountsRepositoryProvider.get(), dropboxAppKeyProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DropboxAuthHelper> create(DropboxModule module, Provider<DropboxStorageAccountsRepository> dropboxStorageAccountsRepositoryProvider, Provider<String> dropboxAppKeyProvider) {
    return new DropboxModule_ProvideDropboxAuthHelperFactory(module, dropboxStorageAccountsRepositoryProvider, dropboxAppKeyProvider);
  }
}
