package com.meltavex.storage.view;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the three injected fields of a ShowQuotaActivity from their providers.
 */
public final class ShowQuotaActivity_MembersInjector implements MembersInjector<ShowQuotaActivity> {
  private final Provider<ServerConfig> mServerConfigProvider;

  private final Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider;

  private final Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider;

  public ShowQuotaActivity_MembersInjector(
      Provider<ServerConfig> mServerConfigProvider,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider) {
    this.mServerConfigProvider = mServerConfigProvider;
    this.mDropboxStorageAccountsRepositoryProvider = mDropboxStorageAccountsRepositoryProvider;
    this.mDriveStorageAccountRepositoryProvider = mDriveStorageAccountRepositoryProvider;
  }

  public static MembersInjector<ShowQuotaActivity> create(
      Provider<ServerConfig> mServerConfigProvider,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider) {
    return new ShowQuotaActivity_MembersInjector(
        mServerConfigProvider, mDropboxStorageAccountsRepositoryProvider, mDriveStorageAccountRepositoryProvider);
  }

  @Override
  public void injectMembers(ShowQuotaActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
    instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
    instance.mDriveStorageAccountRepository = mDriveStorageAccountRepositoryProvider.get();
  }

  public static void injectMServerConfig(
      ShowQuotaActivity instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static void injectMDropboxStorageAccountsRepository(
      ShowQuotaActivity instance,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider) {
    instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
  }

  public static void injectMDriveStorageAccountRepository(
      ShowQuotaActivity instance,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider) {
    instance.mDriveStorageAccountRepository = mDriveStorageAccountRepositoryProvider.get();
  }
}
