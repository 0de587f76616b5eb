/*
 * Fills the dialog's two injected fields, the contact interactor and the event bus, from the
 * providers given at construction.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddContactToGroupDialog_MembersInjector
        implements MembersInjector<AddContactToGroupDialog> {
  private final Provider<ContactInteractor> mInteractorProvider;
  private final Provider<RxBus> mRxBusProvider;

  public AddContactToGroupDialog_MembersInjector(
      Provider<ContactInteractor> mInteractorProvider, Provider<RxBus> mRxBusProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<AddContactToGroupDialog> create(
      Provider<ContactInteractor> mInteractorProvider, Provider<RxBus> mRxBusProvider) {
    return new AddContactToGroupDialog_MembersInjector(mInteractorProvider, mRxBusProvider);
  }

  /**
   * Rejects a null instance with NullPointerException. Otherwise it calls get on each provider
   * once per injection, so whether the dialog shares instances depends on how those providers are
   * scoped.
   */
  @Override
  public void injectMembers(AddContactToGroupDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
