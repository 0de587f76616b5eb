/*
 * Fills the FileStorageManager field of a DropboxUploadService from a Dagger Provider, either
 * through the MembersInjector interface or through a static helper that sets that one field. Each
 * call asks the provider again, so whether services share one manager depends on how the provider
 * is bound.
 */
package com.meltavex.storage.service;

import com.meltavex.storage.storage.FileStorageManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DropboxUploadService_MembersInjector implements MembersInjector<DropboxUploadService> {
  private final Provider<FileStorageManager> mFileStorageManagerProvider;

  public DropboxUploadService_MembersInjector(Provider<FileStorageManager> mFileStorageManagerProvider) {  
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
  }

  public static MembersInjector<DropboxUploadService> create(Provider<FileStorageManager> mFileStorageManagerProvider) {  
      return new DropboxUploadService_MembersInjector(mFileStorageManagerProvider);
  }

  @Override
  public void injectMembers(DropboxUploadService instance) {  
    // A null target is refused with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  public static void injectMFileStorageManager(DropboxUploadService instance, Provider<FileStorageManager> mFileStorageManagerProvider) {  
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }
}
