package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of AddEditShareLinkPresenter: builds a new one from its providers on each get().
 */
public final class AddEditShareLinkPresenter_Factory implements Factory<AddEditShareLinkPresenter> {
  private final MembersInjector<AddEditShareLinkPresenter> addEditShareLinkPresenterMembersInjector;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  public AddEditShareLinkPresenter_Factory(
      MembersInjector<AddEditShareLinkPresenter> addEditShareLinkPresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    this.addEditShareLinkPresenterMembersInjector = addEditShareLinkPresenterMembersInjector;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
  }

  @Override
  public AddEditShareLinkPresenter get() {
    return MembersInjectors.injectMembers(
        addEditShareLinkPresenterMembersInjector,
        new AddEditShareLinkPresenter(
        nodeInteractorProvider.get(),
        cloudStoragesInteractorProvider.get()));
  }

  public static Factory<AddEditShareLinkPresenter> create(
      MembersInjector<AddEditShareLinkPresenter> addEditShareLinkPresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    return new AddEditShareLinkPresenter_Factory(addEditShareLinkPresenterMembersInjector, nodeInteractorProvider, cloudStoragesInteractorProvider);
  }
}
