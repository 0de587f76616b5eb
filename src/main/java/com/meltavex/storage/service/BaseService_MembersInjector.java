/*
 * Sets the package-private mEventBus field on a BaseService from an EventBus provider.
 * injectMembers throws NullPointerException for a null target, whereas the static injectMEventBus
 * assigns without that check.
 */
package com.meltavex.storage.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseService_MembersInjector implements MembersInjector<BaseService> {
  private final Provider<EventBus> mEventBusProvider;

  public BaseService_MembersInjector(Provider<EventBus> mEventBusProvider) {
    this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<BaseService> create(Provider<EventBus> mEventBusProvider) {
    return new BaseService_MembersInjector(mEventBusProvider);
  }

  @Override
  public void injectMembers(BaseService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get per injection means sharing of the bus across services depends on the provider's
    // scope.
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMEventBus(BaseService instance, Provider<EventBus> mEventBusProvider) {
    instance.mEventBus = mEventBusProvider.get();
  }
}
