/*
 * Fills three fields of a ProfileActivity, the user interactor, the account manager and the server
 * config, from providers held since construction. injectMembers first rejects a null activity,
 * then asks each provider once and assigns the result. The static inject methods do the same for a
 * single field each, so a caller can set one field without touching the others. create builds an
 * injector the same way the constructor does.
 */
package com.meltavex.storage.view;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<UserInteractor> mUserInteractorProvider;

  private final Provider<UserAccountManager> mUserAccountManagerProvider;

  private final Provider<ServerConfig> mServerConfigProvider;

  public ProfileActivity_MembersInjector(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<UserAccountManager> mUserAccountManagerProvider,
      Provider<ServerConfig> mServerConfigProvider) {
    this.mUserInteractorProvider = mUserInteractorProvider;
    this.mUserAccountManagerProvider = mUserAccountManagerProvider;
    this.mServerConfigProvider = mServerConfigProvider;
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // Checking first means a null activity fails with this message before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so injecting twice gets two separate get() results.
    instance.mUserInteractor = mUserInteractorProvider.get();
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<UserInteractor> mUserInteractorProvider,
      Provider<UserAccountManager> mUserAccountManagerProvider,
      Provider<ServerConfig> mServerConfigProvider) {
    return new ProfileActivity_MembersInjector(
        mUserInteractorProvider, mUserAccountManagerProvider, mServerConfigProvider);
  }

  /**
   * These static setters have no null check; a null instance ends in a NullPointerException on the
   * field write.
   */
  public static void injectMUserInteractor(
      ProfileActivity instance, Provider<UserInteractor> mUserInteractorProvider) {
    instance.mUserInteractor = mUserInteractorProvider.get();
  }

  public static void injectMUserAccountManager(
      ProfileActivity instance, Provider<UserAccountManager> mUserAccountManagerProvider) {
    instance.mUserAccountManager = mUserAccountManagerProvider.get();
  }

  public static void injectMServerConfig(
      ProfileActivity instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
