/*
 * Fills the RxBus field of a TimeToLiveFragment from a provider; create builds the same injector,
 * and a null fragment throws.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeToLiveFragment_MembersInjector implements MembersInjector<TimeToLiveFragment> {
  private final Provider<RxBus> mRxBusProvider;

  public TimeToLiveFragment_MembersInjector(Provider<RxBus> mRxBusProvider) {
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<TimeToLiveFragment> create(Provider<RxBus> mRxBusProvider) {
    return new TimeToLiveFragment_MembersInjector(mRxBusProvider);
  }

  @Override
  public void injectMembers(TimeToLiveFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked at each injection and its result is not cached here.
    instance.mRxBus = mRxBusProvider.get();
  }
}
