package com.meltavex.storage.dagger;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.dropbox.data.source.account.network.service.DropboxServiceProxy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the DropboxStorageAccountsRepository binding that DropboxModule.provideNetworkDropboxStorageAccountsRepository provides.
 */
public final class DropboxModule_ProvideNetworkDropboxStorageAccountsRepositoryFactory implements Factory<DropboxStorageAccountsRepository> {
  private final DropboxModule module;

  private final Provider<DropboxServiceProxy> dropboxServiceProxyProvider;

  public DropboxModule_ProvideNetworkDropboxStorageAccountsRepositoryFactory(DropboxModule module, Provider<DropboxServiceProxy> dropboxServiceProxyProvider) {
    this.module = module;
    this.dropboxServiceProxyProvider = dropboxServiceProxyProvider;
  }

  @Override
  public DropboxStorageAccountsRepository get() {
    return Preconditions.checkNotNull(
        module.provideNetworkDropboxStorageAccountsRepository(dropboxServiceProxyProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DropboxStorageAccountsRepository> create(DropboxModule module, Provider<DropboxServiceProxy> dropboxServiceProxyProvider) {
    return new DropboxModule_ProvideNetworkDropboxStorageAccountsRepositoryFactory(module, dropboxServiceProxyProvider);
  }
}
