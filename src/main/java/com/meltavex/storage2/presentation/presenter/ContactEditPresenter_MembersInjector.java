/*
 * Fills ContactEditPresenter's interactor and mRxBus fields from two providers. create and the
 * constructor only store the providers. Each injectMembers call asks them for values, so whether
 * instances are shared depends on the providers.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactEditPresenter_MembersInjector
    implements MembersInjector<ContactEditPresenter> {
  private final Provider<ContactInteractor> interactorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public ContactEditPresenter_MembersInjector(
      Provider<ContactInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
    this.interactorProvider = interactorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<ContactEditPresenter> create(
      Provider<ContactInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
    return new ContactEditPresenter_MembersInjector(interactorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(ContactEditPresenter instance) {
    // A null target throws NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
