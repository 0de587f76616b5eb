/*
 * Fills the interactor field of a NodeShortInfo from a provider, asking the provider for a value
 * on each injectMembers call. create is a static factory that does the same as the constructor.
 */
package com.meltavex.storage2.presentation.view.component;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NodeShortInfo_MembersInjector implements MembersInjector<NodeShortInfo> {
  private final Provider<NodeInteractor> interactorProvider;

  public NodeShortInfo_MembersInjector(Provider<NodeInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<NodeShortInfo> create(Provider<NodeInteractor> interactorProvider) {
    return new NodeShortInfo_MembersInjector(interactorProvider);
  }

  @Override
  public void injectMembers(NodeShortInfo instance) {
    // Rejects null up front with a named error instead of failing later on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
  }
}
