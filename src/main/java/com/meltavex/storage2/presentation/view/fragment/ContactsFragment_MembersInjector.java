/*
 * Fills the three injected fields of ContactsFragment from the providers it is given. create is a
 * static factory that takes the same three providers. injectMembers rejects a null instance with
 * NullPointerException, then calls each provider's get once for every injection.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
  private final Provider<ContactInteractor> mInteractorProvider;

  private final Provider<TitleHolder> mTitleHolderProvider;

  private final Provider<RxBus> mRxBusProvider;

  public ContactsFragment_MembersInjector(
      Provider<ContactInteractor> mInteractorProvider,
      Provider<TitleHolder> mTitleHolderProvider,
      Provider<RxBus> mRxBusProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mTitleHolderProvider = mTitleHolderProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<ContactsFragment> create(
      Provider<ContactInteractor> mInteractorProvider,
      Provider<TitleHolder> mTitleHolderProvider,
      Provider<RxBus> mRxBusProvider) {
    return new ContactsFragment_MembersInjector(
        mInteractorProvider, mTitleHolderProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(ContactsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried on every injectMembers call, so a fragment instance gets whatever
    // its provider returns at that moment.
    instance.mInteractor = mInteractorProvider.get();
    instance.mTitleHolder = mTitleHolderProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
