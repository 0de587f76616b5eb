/*
 * Sets ProgressDialog's rxBus field from a provider whenever injectMembers is called. The provider
 * is stored once and queried on each injection.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressDialog_MembersInjector implements MembersInjector<ProgressDialog> {
  private final Provider<RxBus> rxBusProvider;

  public ProgressDialog_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<ProgressDialog> create(Provider<RxBus> rxBusProvider) {
    return new ProgressDialog_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(ProgressDialog instance) {
    // Injecting into null is rejected with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxBus = rxBusProvider.get();
  }
}
