/*
 * Fills the auth helper, file storage manager and server config fields of a GoogleDriveMediator
 * from three Dagger providers. The static create and the constructor only keep the providers.
 * injectMembers sets all three fields, and each static inject method sets exactly one field. Every
 * call fetches a fresh value from its provider, so what the mediator gets depends on how each
 * provider is bound.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GoogleDriveMediator_MembersInjector
    implements MembersInjector<GoogleDriveMediator> {
  /**
   * Providers are stored instead of values; nothing is resolved until an inject call runs.
   */
  private final Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider;

  private final Provider<FileStorageManager> mFileStorageManagerProvider;

  private final Provider<ServerConfig> mServerConfigProvider;

  public GoogleDriveMediator_MembersInjector(
      Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider,
      Provider<FileStorageManager> mFileStorageManagerProvider,
      Provider<ServerConfig> mServerConfigProvider) {
    this.mGoogleDriveAuthHelperProvider = mGoogleDriveAuthHelperProvider;
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
    this.mServerConfigProvider = mServerConfigProvider;
  }

  public static MembersInjector<GoogleDriveMediator> create(
      Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider,
      Provider<FileStorageManager> mFileStorageManagerProvider,
      Provider<ServerConfig> mServerConfigProvider) {
    return new GoogleDriveMediator_MembersInjector(
        mGoogleDriveAuthHelperProvider, mFileStorageManagerProvider, mServerConfigProvider);
  }

  @Override
  public void injectMembers(GoogleDriveMediator instance) {
    // A null target throws before any provider is consulted, so no partial work happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in declaration order. If a later provider throws, the earlier fields are
    // already assigned and the rest stay unset.
    instance.mGoogleDriveAuthHelper = mGoogleDriveAuthHelperProvider.get();
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static void injectMGoogleDriveAuthHelper(
      GoogleDriveMediator instance,
      Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider) {
    instance.mGoogleDriveAuthHelper = mGoogleDriveAuthHelperProvider.get();
  }

  public static void injectMFileStorageManager(
      GoogleDriveMediator instance, Provider<FileStorageManager> mFileStorageManagerProvider) {
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  /**
   * Replaces only the server config field, leaving the other two as they were.
   */
  public static void injectMServerConfig(
      GoogleDriveMediator instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
