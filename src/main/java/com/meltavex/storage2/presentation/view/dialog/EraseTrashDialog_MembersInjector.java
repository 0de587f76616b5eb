/*
 * Sets the NodeInteractor field of an EraseTrashDialog from a provider; create wraps the
 * constructor.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EraseTrashDialog_MembersInjector implements MembersInjector<EraseTrashDialog> {
  private final Provider<NodeInteractor> mInteractorProvider;

  public EraseTrashDialog_MembersInjector(Provider<NodeInteractor> mInteractorProvider) {
    this.mInteractorProvider = mInteractorProvider;
  }

  public static MembersInjector<EraseTrashDialog> create(
      Provider<NodeInteractor> mInteractorProvider) {
    return new EraseTrashDialog_MembersInjector(mInteractorProvider);
  }

  /**
   * A null instance throws NullPointerException; otherwise the provider is asked once per call.
   */
  @Override
  public void injectMembers(EraseTrashDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
  }
}
