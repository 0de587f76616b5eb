/*
 * Supplies SyncAdapter's mEventBus from a Provider, either through injectMembers on an instance or
 * through the static injectMEventBus.
 */
package com.meltavex.storage.model.syncadapter;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncAdapter_MembersInjector implements MembersInjector<SyncAdapter> {

  private final Provider<RxBus> mEventBusProvider;

  public SyncAdapter_MembersInjector(Provider<RxBus> mEventBusProvider) {
    this.mEventBusProvider = mEventBusProvider;
  }

  /**
   * Each call wraps the given provider in a new injector.
   */
  public static MembersInjector<SyncAdapter> create(Provider<RxBus> mEventBusProvider) {
    return new SyncAdapter_MembersInjector(mEventBusProvider);
  }

  @Override
  public void injectMembers(SyncAdapter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() on every injection; whether it returns a shared bus depends on the provider.
    instance.mEventBus = mEventBusProvider.get();
  }

  /**
   * Skips the null check that injectMembers performs.
   */
  public static void injectMEventBus(SyncAdapter instance, Provider<RxBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
