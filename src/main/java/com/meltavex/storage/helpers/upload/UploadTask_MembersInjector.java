/*
 * Sets UploadTask's rxBus field from a Provider. injectMembers rejects a null instance and reads
 * the provider on each call, while injectRxBus assigns without that check; create only wraps the
 * provider in a new injector.
 */
package com.meltavex.storage.helpers.upload;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadTask_MembersInjector implements MembersInjector<UploadTask> {
  private final Provider<RxBus> rxBusProvider;

  public UploadTask_MembersInjector(Provider<RxBus> rxBusProvider) {  
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<UploadTask> create(Provider<RxBus> rxBusProvider) {  
      return new UploadTask_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(UploadTask instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxBus = rxBusProvider.get();
  }

  public static void injectRxBus(UploadTask instance, Provider<RxBus> rxBusProvider) {  
    instance.rxBus = rxBusProvider.get();
  }
}
