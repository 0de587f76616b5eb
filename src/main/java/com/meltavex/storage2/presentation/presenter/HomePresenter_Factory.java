/*
 * A Dagger Factory for HomePresenter. Each of the eight constructor dependencies comes from its
 * own Provider, and a MembersInjector then fills any injectable members of the new instance.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.misc.InitializationHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  /**
   * Runs after the constructor on each new presenter, so field or method injection sees a fully
   * built object.
   */
  private final MembersInjector<HomePresenter> homePresenterMembersInjector;
  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;
  private final Provider<UserInteractor> userInteractorProvider;
  private final Provider<InitializationHelper> initializationHelperProvider;
  private final Provider<UserAccountManager> userAccountManagerProvider;
  private final Provider<SharedPreferencesHelper> preferencesHelperProvider;
  private final Provider<GoogleDriveAuthHelper> googleDriveAuthHelperProvider;
  private final Provider<DropboxAuthHelper> dropboxAuthHelperProvider;
  private final Provider<RxBus> eventBusProvider;

  /**
   * Providers are stored, not resolved, so nothing is looked up until get is called.
   */
  public HomePresenter_Factory(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<InitializationHelper> initializationHelperProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<SharedPreferencesHelper> preferencesHelperProvider,
      Provider<GoogleDriveAuthHelper> googleDriveAuthHelperProvider,
      Provider<DropboxAuthHelper> dropboxAuthHelperProvider,
      Provider<RxBus> eventBusProvider) {
    this.homePresenterMembersInjector = homePresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.initializationHelperProvider = initializationHelperProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.googleDriveAuthHelperProvider = googleDriveAuthHelperProvider;
    this.dropboxAuthHelperProvider = dropboxAuthHelperProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Each call asks every provider for a value and builds a new HomePresenter, so scoping depends
   * only on the providers. The arguments follow the constructor's order exactly; swapping two of
   * the same type would compile but wire the wrong object.
   */
  @Override
  public HomePresenter get() {
    return MembersInjectors.injectMembers(
        homePresenterMembersInjector,
        new HomePresenter(
            cloudStoragesInteractorProvider.get(),
            userInteractorProvider.get(),
            initializationHelperProvider.get(),
            userAccountManagerProvider.get(),
            preferencesHelperProvider.get(),
            googleDriveAuthHelperProvider.get(),
            dropboxAuthHelperProvider.get(),
            eventBusProvider.get()));
  }

  /**
   * Static entry point that wraps the given injector and providers in a new factory without
   * calling any of them.
   */
  public static Factory<HomePresenter> create(
      MembersInjector<HomePresenter> homePresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<UserInteractor> userInteractorProvider,
      Provider<InitializationHelper> initializationHelperProvider,
      Provider<UserAccountManager> userAccountManagerProvider,
      Provider<SharedPreferencesHelper> preferencesHelperProvider,
      Provider<GoogleDriveAuthHelper> googleDriveAuthHelperProvider,
      Provider<DropboxAuthHelper> dropboxAuthHelperProvider,
      Provider<RxBus> eventBusProvider) {
    return new HomePresenter_Factory(
        homePresenterMembersInjector,
        cloudStoragesInteractorProvider,
        userInteractorProvider,
        initializationHelperProvider,
        userAccountManagerProvider,
        preferencesHelperProvider,
        googleDriveAuthHelperProvider,
        dropboxAuthHelperProvider,
        eventBusProvider);
  }
}
