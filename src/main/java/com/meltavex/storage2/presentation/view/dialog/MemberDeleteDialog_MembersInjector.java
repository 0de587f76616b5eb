/*
 * Dagger members injector for MemberDeleteDialog that sets its package-visible mRxBus field from a
 * Provider. create() is the factory, and a null instance is rejected with NullPointerException
 * before the provider is called.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MemberDeleteDialog_MembersInjector implements MembersInjector<MemberDeleteDialog> {
  private final Provider<RxBus> mRxBusProvider;

  public MemberDeleteDialog_MembersInjector(Provider<RxBus> mRxBusProvider) {
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<MemberDeleteDialog> create(Provider<RxBus> mRxBusProvider) {
    return new MemberDeleteDialog_MembersInjector(mRxBusProvider);
  }

  @Override
  public void injectMembers(MemberDeleteDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRxBus = mRxBusProvider.get();
  }
}
