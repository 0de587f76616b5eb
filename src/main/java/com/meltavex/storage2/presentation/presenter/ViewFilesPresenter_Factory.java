/*
 * Dagger factory for ViewFilesPresenter. Each get() takes a value from the storages interactor
 * provider and from the initialization helper provider, builds a new presenter with them, then
 * applies the members injector before returning it. The static create method just wraps the same
 * three arguments in a new factory.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.misc.InitializationHelper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ViewFilesPresenter_Factory implements Factory<ViewFilesPresenter> {
  private final MembersInjector<ViewFilesPresenter> viewFilesPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> storagesInteractorProvider;

  private final Provider<InitializationHelper> initializationHelperProvider;

  public ViewFilesPresenter_Factory(
      MembersInjector<ViewFilesPresenter> viewFilesPresenterMembersInjector,
      Provider<CloudStoragesInteractor> storagesInteractorProvider,
      Provider<InitializationHelper> initializationHelperProvider) {
    this.viewFilesPresenterMembersInjector = viewFilesPresenterMembersInjector;
    this.storagesInteractorProvider = storagesInteractorProvider;
    this.initializationHelperProvider = initializationHelperProvider;
  }

  @Override
  public ViewFilesPresenter get() {
    // A new presenter is built on every call; any sharing of the interactor or helper comes from
    // how the providers are scoped.
    return MembersInjectors.injectMembers(
        viewFilesPresenterMembersInjector,
        new ViewFilesPresenter(
            storagesInteractorProvider.get(), initializationHelperProvider.get()));
  }

  public static Factory<ViewFilesPresenter> create(
      MembersInjector<ViewFilesPresenter> viewFilesPresenterMembersInjector,
      Provider<CloudStoragesInteractor> storagesInteractorProvider,
      Provider<InitializationHelper> initializationHelperProvider) {
    return new ViewFilesPresenter_Factory(
        viewFilesPresenterMembersInjector, storagesInteractorProvider, initializationHelperProvider);
  }
}
