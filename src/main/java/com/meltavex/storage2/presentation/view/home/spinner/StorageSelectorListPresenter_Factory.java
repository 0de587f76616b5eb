/*
 * Creates StorageSelectorListPresenter instances for the dependency graph. Each get builds a new
 * presenter from the interactor provider's current value and then runs the members injector over
 * it before returning it. create is a static shortcut to the constructor.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class StorageSelectorListPresenter_Factory implements Factory<StorageSelectorListPresenter> {
  private final MembersInjector<StorageSelectorListPresenter>
      storageSelectorListPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> interactorProvider;

  public StorageSelectorListPresenter_Factory(
      MembersInjector<StorageSelectorListPresenter> storageSelectorListPresenterMembersInjector,
      Provider<CloudStoragesInteractor> interactorProvider) {
    this.storageSelectorListPresenterMembersInjector =
        storageSelectorListPresenterMembersInjector;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public StorageSelectorListPresenter get() {
    // The constructor runs first, so the interactor is set before member injection starts.
    return MembersInjectors.injectMembers(
        storageSelectorListPresenterMembersInjector,
        new StorageSelectorListPresenter(interactorProvider.get()));
  }

  public static Factory<StorageSelectorListPresenter> create(
      MembersInjector<StorageSelectorListPresenter> storageSelectorListPresenterMembersInjector,
      Provider<CloudStoragesInteractor> interactorProvider) {
    return new StorageSelectorListPresenter_Factory(
        storageSelectorListPresenterMembersInjector, interactorProvider);
  }
}
