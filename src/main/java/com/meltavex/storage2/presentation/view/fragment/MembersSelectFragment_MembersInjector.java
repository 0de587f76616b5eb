/*
 * Fills MembersSelectFragment's two @Inject fields, the contact interactor and the event bus, from
 * providers it is built with. injectMembers rejects a null fragment with a NullPointerException
 * and calls each provider's get once per injection, so the fragment receives whatever instance
 * that provider returns at that moment.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MembersSelectFragment_MembersInjector implements MembersInjector<MembersSelectFragment> {
  private final Provider<ContactInteractor> mInteractorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public MembersSelectFragment_MembersInjector(
      Provider<ContactInteractor> mInteractorProvider, Provider<RxBus> mRxBusProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<MembersSelectFragment> create(
      Provider<ContactInteractor> mInteractorProvider, Provider<RxBus> mRxBusProvider) {
    return new MembersSelectFragment_MembersInjector(mInteractorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(MembersSelectFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
