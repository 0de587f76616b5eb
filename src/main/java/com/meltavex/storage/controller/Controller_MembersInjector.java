/*
 * Sets six dependencies on a Controller by copying one value from each of six providers into its
 * fields. injectMembers fills all six at once after rejecting a null target, while each static
 * inject method fills a single field from the provider it is given. Providers are stored at
 * construction and queried only when injecting, so every injection asks them again.
 */
package com.meltavex.storage.controller;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccountsRepository;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccountRepository;
import com.meltavex.storage2.domain.repository.cloudstorage.CloudStorageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class Controller_MembersInjector implements MembersInjector<Controller> {
  /**
   * Holds one provider per injected Controller field for the injector's lifetime; only
   * injectMembers calls them.
   */
  private final Provider<UserAccountManager> mUserAcconutManagerProvider;

  private final Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider;

  private final Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider;

  private final Provider<OkHttpClient> mHttpClientProvider;

  private final Provider<CloudStorageRepository> cloudStorageRepositoryProvider;

  private final Provider<SharedPreferencesHelper> mPreferencesHelperProvider;

  /**
   * Stores the providers without calling get, so building the injector creates none of the
   * dependencies.
   */
  public Controller_MembersInjector(
      Provider<UserAccountManager> mUserAcconutManagerProvider,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider,
      Provider<OkHttpClient> mHttpClientProvider,
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider,
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider) {
    this.mUserAcconutManagerProvider = mUserAcconutManagerProvider;
    this.mDropboxStorageAccountsRepositoryProvider = mDropboxStorageAccountsRepositoryProvider;
    this.mDriveStorageAccountRepositoryProvider = mDriveStorageAccountRepositoryProvider;
    this.mHttpClientProvider = mHttpClientProvider;
    this.cloudStorageRepositoryProvider = cloudStorageRepositoryProvider;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
  }

  /**
   * Passes the providers straight to the constructor in the same order. All six have distinct
   * types, so swapping two of them would not compile.
   */
  public static MembersInjector<Controller> create(
      Provider<UserAccountManager> mUserAcconutManagerProvider,
      Provider<DropboxStorageAccountsRepository> mDropboxStorageAccountsRepositoryProvider,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider,
      Provider<OkHttpClient> mHttpClientProvider,
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider,
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider) {
    return new Controller_MembersInjector(
        mUserAcconutManagerProvider,
        mDropboxStorageAccountsRepositoryProvider,
        mDriveStorageAccountRepositoryProvider,
        mHttpClientProvider,
        cloudStorageRepositoryProvider,
        mPreferencesHelperProvider);
  }

  /**
   * A null target throws NullPointerException before any provider is asked. Otherwise get is
   * called once per provider and the fields are assigned in declaration order; whether each get
   * returns a new or a shared object is up to that provider. If a get throws, fields already set
   * in this call keep their new values.
   */
  @Override
  public void injectMembers(Controller instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mUserAcconutManager = mUserAcconutManagerProvider.get();
    instance.mDropboxStorageAccountsRepository = mDropboxStorageAccountsRepositoryProvider.get();
    instance.mDriveStorageAccountRepository = mDriveStorageAccountRepositoryProvider.get();
    instance.mHttpClient = mHttpClientProvider.get();
    instance.cloudStorageRepository = cloudStorageRepositoryProvider.get();
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
  }

  /**
   * Sets only this field and calls get once. There is no explicit null check: a null instance
   * throws NullPointerException at the assignment, after get has already run.
   */
  public static void injectMUserAcconutManager(
      Controller instance, Provider<UserAccountManager> mUserAcconutManagerProvider) {
    instance.mUserAcconutManager = mUserAcconutManagerProvider.get();
  }

  /**
   * Same single-field pattern, for the Dropbox accounts repository field.
   */
  public static void injectMDropboxStorageAccountsRepository(
      Controller instance,
      Provider<DropboxStorageAccountsRepository>
          mDropboxStorageAccountsRepositoryProvider) {
    instance.mDropboxStorageAccountsRepository =
        mDropboxStorageAccountsRepositoryProvider.get();
  }

  /**
   * Same single-field pattern, for the Drive account repository field.
   */
  public static void injectMDriveStorageAccountRepository(
      Controller instance,
      Provider<DriveStorageAccountRepository> mDriveStorageAccountRepositoryProvider) {
    instance.mDriveStorageAccountRepository = mDriveStorageAccountRepositoryProvider.get();
  }

  /**
   * Sets only the HTTP client field, leaving the other five fields untouched.
   */
  public static void injectMHttpClient(
      Controller instance, Provider<OkHttpClient> mHttpClientProvider) {
    instance.mHttpClient = mHttpClientProvider.get();
  }

  /**
   * Sets only the cloud storage repository field from the given provider.
   */
  public static void injectCloudStorageRepository(
      Controller instance,
      Provider<CloudStorageRepository> cloudStorageRepositoryProvider) {
    instance.cloudStorageRepository = cloudStorageRepositoryProvider.get();
  }

  /**
   * Sets only the preferences helper field; call it alongside the others when injectMembers is not
   * used.
   */
  public static void injectMPreferencesHelper(
      Controller instance, Provider<SharedPreferencesHelper> mPreferencesHelperProvider) {
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
  }
}
