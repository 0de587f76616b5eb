/*
 * Fills the two dependency fields of a DropboxMediator from Dagger providers, so a mediator built
 * outside the object graph still receives its accounts repository and file storage manager. The
 * create factory and the constructor only store the providers. Each injectMembers call then asks
 * every provider for a value at that moment, and the static inject methods do the same for a
 * single field.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DropboxMediator_MembersInjector implements MembersInjector<DropboxMediator> {
  /**
   * Held as providers rather than instances, so get runs only when injection happens.
   */
  private final Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider;

  private final Provider<FileStorageManager> mFileStorageManagerProvider;

  public DropboxMediator_MembersInjector(
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<FileStorageManager> mFileStorageManagerProvider) {
    this.mDropboxStorageAccountsRepositoryProvider = mDropboxStorageAccountsRepositoryProvider;
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
  }

  public static MembersInjector<DropboxMediator> create(
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<FileStorageManager> mFileStorageManagerProvider) {
    return new DropboxMediator_MembersInjector(
        mDropboxStorageAccountsRepositoryProvider, mFileStorageManagerProvider);
  }

  @Override
  public void injectMembers(DropboxMediator instance) {
    // Rejects a null target before any provider is queried, so no provider's get runs for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the first provider throws, the file storage manager field is left unset.
    instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  /**
   * Sets only the repository field and leaves the file storage manager untouched, for callers that
   * inject fields one at a time.
   */
  public static void injectMDropboxStorageAccountsRepository(
      DropboxMediator instance,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider) {
    instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
  }

  public static void injectMFileStorageManager(
      DropboxMediator instance, Provider<FileStorageManager> mFileStorageManagerProvider) {
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }
}
