/*
 * Sets the interactor and RxBus fields of a DeleteConvertVideoDialog from two providers. create is
 * a static factory with the same arguments as the constructor.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteConvertVideoDialog_MembersInjector implements MembersInjector<DeleteConvertVideoDialog> {
  private final Provider<NodeInteractor> interactorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public DeleteConvertVideoDialog_MembersInjector(Provider<NodeInteractor> interactorProvider,
                                                  Provider<RxBus> mRxBusProvider) {
    this.interactorProvider = interactorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<DeleteConvertVideoDialog> create(
      Provider<NodeInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
    return new DeleteConvertVideoDialog_MembersInjector(interactorProvider, mRxBusProvider);
  }

  /**
   * Rejects a null instance with NullPointerException. Each call asks both providers again, so
   * whether the same objects come back depends on how the providers are scoped.
   */
  @Override
  public void injectMembers(DeleteConvertVideoDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
