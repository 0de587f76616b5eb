/*
 * Supplies TackappSwitchDrawerItem with its RxBus: each injectMembers call rejects a null
 * instance, then asks the stored provider for an instance and assigns it to mRxBus.
 */
package com.meltavex.storage2.presentation.view.home.navigationview;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TackappSwitchDrawerItem_MembersInjector implements MembersInjector<TackappSwitchDrawerItem> {
  private final Provider<RxBus> mRxBusProvider;

  public TackappSwitchDrawerItem_MembersInjector(Provider<RxBus> mRxBusProvider) {
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<TackappSwitchDrawerItem> create(Provider<RxBus> mRxBusProvider) {
    return new TackappSwitchDrawerItem_MembersInjector(mRxBusProvider);
  }

  @Override
  public void injectMembers(TackappSwitchDrawerItem instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get anew for each injection, so whether instances are shared depends on the provider's
    // scope.
    instance.mRxBus = mRxBusProvider.get();
  }
}
