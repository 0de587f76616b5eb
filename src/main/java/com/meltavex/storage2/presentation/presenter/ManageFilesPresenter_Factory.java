/*
 * Builds a ManageFilesPresenter for dependency injection: each get() call pulls a
 * CloudStoragesInteractor and an EventBus from their providers, passes them to the presenter's
 * constructor, then runs the members injector over the new instance before returning it. create()
 * is a static alternative to the constructor and takes the same three arguments.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ManageFilesPresenter_Factory implements Factory<ManageFilesPresenter> {
  private final MembersInjector<ManageFilesPresenter> manageFilesPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<EventBus> eventBusProvider;

  public ManageFilesPresenter_Factory(
      MembersInjector<ManageFilesPresenter> manageFilesPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<EventBus> eventBusProvider) {
    this.manageFilesPresenterMembersInjector = manageFilesPresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public ManageFilesPresenter get() {
    // Constructor injection happens first and member injection second, and a new presenter is
    // built on every call because no instance is cached here.
    return MembersInjectors.injectMembers(
        manageFilesPresenterMembersInjector,
        new ManageFilesPresenter(cloudStoragesInteractorProvider.get(), eventBusProvider.get()));
  }

  public static Factory<ManageFilesPresenter> create(
      MembersInjector<ManageFilesPresenter> manageFilesPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<EventBus> eventBusProvider) {
    return new ManageFilesPresenter_Factory(
        manageFilesPresenterMembersInjector, cloudStoragesInteractorProvider, eventBusProvider);
  }
}
