/*
 * Dagger members injector for ListDeleteDialog that fills its package-visible nodeInteractor field
 * from a Provider. create() is the static factory, and injectMembers rejects a null instance with
 * NullPointerException.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListDeleteDialog_MembersInjector implements MembersInjector<ListDeleteDialog> {
  private final Provider<NodeInteractor> nodeInteractorProvider;

  public ListDeleteDialog_MembersInjector(Provider<NodeInteractor> nodeInteractorProvider) {
    this.nodeInteractorProvider = nodeInteractorProvider;
  }

  public static MembersInjector<ListDeleteDialog> create(
      Provider<NodeInteractor> nodeInteractorProvider) {
    return new ListDeleteDialog_MembersInjector(nodeInteractorProvider);
  }

  @Override
  public void injectMembers(ListDeleteDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on every injection; whether this yields a shared or a new interactor depends on
    // the provider's scope.
    instance.nodeInteractor = nodeInteractorProvider.get();
  }
}
