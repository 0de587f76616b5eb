/*
 * Fills the injectable fields of a DashboardPager from eight javax.inject Providers, following the
 * Dagger MembersInjector contract. One instance is built through create with one Provider per
 * field, and injectMembers is later called on each pager. The static inject methods set one field
 * at a time when only a single dependency is needed. The target fields are assigned directly, so
 * they must stay non-private in DashboardPager and keep these names and types.
 */
package com.meltavex.storage.view;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DashboardPager_MembersInjector implements MembersInjector<DashboardPager> {
  /**
   * Each Provider is asked for a value on every injection, so whether pagers share an instance
   * depends on the Provider's own scoping.
   */
  private final Provider<UserInteractor> mUserInteractorProvider;
  private final Provider<TackServiceFacade> mTackServiceFacadeProvider;
  private final Provider<SharedPreferencesHelper> mPreferencesHelperProvider;
  private final Provider<DropboxAuthHelper> mDropboxAuthHelperProvider;
  private final Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider;
  private final Provider<FileStorageManager> mFileStorageManagerProvider;
  private final Provider<ServerConfig> mServerConfigProvider;
  private final Provider<UserAccountManager> mUserAccountManagerProvider;

  /**
   * Stores the Providers without calling them; no dependency is obtained until injection.
   */
  public DashboardPager_MembersInjector(
      Provider<UserInteractor> mUserInteractorProvider, 
      Provider<TackServiceFacade> mTackServiceFacadeProvider, 
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider, 
      Provider<DropboxAuthHelper> mDropboxAuthHelperProvider, 
      Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider, 
      Provider<FileStorageManager> mFileStorageManagerProvider, 
      Provider<ServerConfig> mServerConfigProvider, 
      Provider<UserAccountManager> mUserAccountManagerProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null Provider is stored
    // and fails later with a NullPointerException at injection time.
    assert mUserInteractorProvider != null;
    this.mUserInteractorProvider = mUserInteractorProvider;
    assert mTackServiceFacadeProvider != null;
    this.mTackServiceFacadeProvider = mTackServiceFacadeProvider;
    assert mPreferencesHelperProvider != null;
    this.mPreferencesHelperProvider = mPreferencesHelperProvider;
    assert mDropboxAuthHelperProvider != null;
    this.mDropboxAuthHelperProvider = mDropboxAuthHelperProvider;
    assert mGoogleDriveAuthHelperProvider != null;
    this.mGoogleDriveAuthHelperProvider = mGoogleDriveAuthHelperProvider;
    assert mFileStorageManagerProvider != null;
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
    assert mServerConfigProvider != null;
    this.mServerConfigProvider = mServerConfigProvider;
    assert mUserAccountManagerProvider != null;
    this.mUserAccountManagerProvider = mUserAccountManagerProvider;
  }

  /**
   * Only forwards to the constructor and adds no caching, so each call yields a new injector.
   */
  public static MembersInjector<DashboardPager> create(
      Provider<UserInteractor> mUserInteractorProvider, 
      Provider<TackServiceFacade> mTackServiceFacadeProvider, 
      Provider<SharedPreferencesHelper> mPreferencesHelperProvider, 
      Provider<DropboxAuthHelper> mDropboxAuthHelperProvider, 
      Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider, 
      Provider<FileStorageManager> mFileStorageManagerProvider, 
      Provider<ServerConfig> mServerConfigProvider, 
      Provider<UserAccountManager> mUserAccountManagerProvider) {  
      return new DashboardPager_MembersInjector(
          mUserInteractorProvider, 
          mTackServiceFacadeProvider, 
          mPreferencesHelperProvider, 
          mDropboxAuthHelperProvider, 
          mGoogleDriveAuthHelperProvider, 
          mFileStorageManagerProvider, 
          mServerConfigProvider, 
          mUserAccountManagerProvider);
  }

  @Override
  public void injectMembers(DashboardPager instance) {
    // Rejects null up front, so no Provider is queried for a target that cannot receive the
    // values.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order; if a Provider throws, the earlier fields stay set and
    // the later ones are left untouched.
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mTackServiceFacade = mTackServiceFacadeProvider.get();
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
    instance.mDropboxAuthHelper = mDropboxAuthHelperProvider.get();
    instance.mGoogleDriveAuthHelper = mGoogleDriveAuthHelperProvider.get();
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
    instance.mServerConfig = mServerConfigProvider.get();
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
  }

  /**
   * Sets one field from a single Provider call with no null check on instance, so a null pager
   * raises a plain NullPointerException here instead of the message above.
   */
  public static void injectMUserInteractor(
      DashboardPager instance, Provider<UserInteractor> mUserInteractorProvider) {
    instance.mUserInteractor = mUserInteractorProvider.get();
  }

  public static void injectMTackServiceFacade(
      DashboardPager instance, Provider<TackServiceFacade> mTackServiceFacadeProvider) {
    instance.mTackServiceFacade = mTackServiceFacadeProvider.get();
  }

  public static void injectMPreferencesHelper(
      DashboardPager instance, Provider<SharedPreferencesHelper> mPreferencesHelperProvider) {
    instance.mPreferencesHelper = mPreferencesHelperProvider.get();
  }

  public static void injectMDropboxAuthHelper(
      DashboardPager instance, Provider<DropboxAuthHelper> mDropboxAuthHelperProvider) {
    instance.mDropboxAuthHelper = mDropboxAuthHelperProvider.get();
  }

  public static void injectMGoogleDriveAuthHelper(
      DashboardPager instance, Provider<GoogleDriveAuthHelper> mGoogleDriveAuthHelperProvider) {
    instance.mGoogleDriveAuthHelper = mGoogleDriveAuthHelperProvider.get();
  }

  public static void injectMFileStorageManager(
      DashboardPager instance, Provider<FileStorageManager> mFileStorageManagerProvider) {
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  public static void injectMServerConfig(
      DashboardPager instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }

  /**
   * As with the other single-field setters, the Provider is called once per invocation, so a
   * repeated call may replace the field with a fresh object.
   */
  public static void injectMUserAccountManager(
      DashboardPager instance, Provider<UserAccountManager> mUserAccountManagerProvider) {
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
  }
}
