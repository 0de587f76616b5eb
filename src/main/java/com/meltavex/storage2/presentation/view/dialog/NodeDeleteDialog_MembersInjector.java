/*
 * Dagger members injector that sets NodeDeleteDialog's package-visible nodeInteractor field from a
 * provider. create and the constructor only store the provider, and each injectMembers call asks
 * it for a value.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NodeDeleteDialog_MembersInjector implements MembersInjector<NodeDeleteDialog> {
  private final Provider<NodeInteractor> nodeInteractorProvider;

  public NodeDeleteDialog_MembersInjector(Provider<NodeInteractor> nodeInteractorProvider) {
    this.nodeInteractorProvider = nodeInteractorProvider;
  }

  public static MembersInjector<NodeDeleteDialog> create(
      Provider<NodeInteractor> nodeInteractorProvider) {
    return new NodeDeleteDialog_MembersInjector(nodeInteractorProvider);
  }

  @Override
  public void injectMembers(NodeDeleteDialog instance) {
    // A null instance fails fast with a NullPointerException rather than being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.nodeInteractor = nodeInteractorProvider.get();
  }
}
