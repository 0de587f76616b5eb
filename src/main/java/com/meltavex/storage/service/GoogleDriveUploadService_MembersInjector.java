/*
 * Sets the two injected fields of a GoogleDriveUploadService, the file storage manager and the
 * server config, from Dagger Providers. injectMembers fills both in one call after a null check.
 * Each static inject method fills one field and has no check. Every assignment calls get on its
 * provider, so the object handed over depends on that provider's binding.
 */
package com.meltavex.storage.service;

import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.storage.FileStorageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GoogleDriveUploadService_MembersInjector implements MembersInjector<GoogleDriveUploadService> {
  private final Provider<FileStorageManager> mFileStorageManagerProvider;
  private final Provider<ServerConfig> mGoogleServerConfigProvider;

  public GoogleDriveUploadService_MembersInjector(Provider<FileStorageManager> mFileStorageManagerProvider, Provider<ServerConfig> mGoogleServerConfigProvider) {  
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
    this.mGoogleServerConfigProvider = mGoogleServerConfigProvider;
  }

  public static MembersInjector<GoogleDriveUploadService> create(Provider<FileStorageManager> mFileStorageManagerProvider, Provider<ServerConfig> mGoogleServerConfigProvider) {  
      return new GoogleDriveUploadService_MembersInjector(mFileStorageManagerProvider, mGoogleServerConfigProvider);
  }

  @Override
  public void injectMembers(GoogleDriveUploadService instance) {  
    // Null is refused before either provider is called, so neither field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
    instance.mGoogleServerConfig = mGoogleServerConfigProvider.get();
  }

  /**
   * Unlike injectMembers, the static helpers do not check the target; a null instance fails with a
   * NullPointerException at the field write.
   */
  public static void injectMFileStorageManager(GoogleDriveUploadService instance, Provider<FileStorageManager> mFileStorageManagerProvider) {  
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  public static void injectMGoogleServerConfig(GoogleDriveUploadService instance, Provider<ServerConfig> mGoogleServerConfigProvider) {  
    instance.mGoogleServerConfig = mGoogleServerConfigProvider.get();
  }
}
