/*
 * Sets MembersSharedFragment's node interactor field from a provider, calling get once for each
 * injectMembers call. A null fragment is rejected with a NullPointerException before anything is
 * assigned, and the static create builds the injector from the same provider.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MembersSharedFragment_MembersInjector implements MembersInjector<MembersSharedFragment> {
  private final Provider<NodeInteractor> nodeInteractorProvider;

  public MembersSharedFragment_MembersInjector(Provider<NodeInteractor> nodeInteractorProvider) {
    this.nodeInteractorProvider = nodeInteractorProvider;
  }

  public static MembersInjector<MembersSharedFragment> create(Provider<NodeInteractor> nodeInteractorProvider) {
    return new MembersSharedFragment_MembersInjector(nodeInteractorProvider);
  }

  @Override
  public void injectMembers(MembersSharedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.nodeInteractor = nodeInteractorProvider.get();
  }
}
