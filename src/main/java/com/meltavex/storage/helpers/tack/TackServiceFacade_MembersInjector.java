/*
 * Injects TackServiceFacade's mRxBus field from a Provider, taking a fresh get() on each
 * injection. Injection through injectMembers rejects a null instance with an exception, while the
 * static injectMRxBus writes the field directly without that check.
 */
package com.meltavex.storage.helpers.tack;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TackServiceFacade_MembersInjector implements MembersInjector<TackServiceFacade> {
  private final Provider<RxBus> mRxBusProvider;

  public TackServiceFacade_MembersInjector(Provider<RxBus> mRxBusProvider) {
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<TackServiceFacade> create(Provider<RxBus> mRxBusProvider) {
    return new TackServiceFacade_MembersInjector(mRxBusProvider);
  }

  @Override
  public void injectMembers(TackServiceFacade instance) {
    // A null instance fails here, before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mRxBus = mRxBusProvider.get();
  }

  public static void injectMRxBus(TackServiceFacade instance, Provider<RxBus> mRxBusProvider) {
    instance.mRxBus = mRxBusProvider.get();
  }
}
