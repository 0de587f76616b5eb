/*
 * Dagger members injector that fills DownloadTask's public rxBus field from a provider.
 */
package com.meltavex.storage.helpers.download;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadTask_MembersInjector implements MembersInjector<DownloadTask> {
  private final Provider<RxBus> rxBusProvider;

  public DownloadTask_MembersInjector(Provider<RxBus> rxBusProvider) {  
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<DownloadTask> create(Provider<RxBus> rxBusProvider) {  
    return new DownloadTask_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(DownloadTask instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes a value from the provider on each call; whether it is a shared instance depends on the
    // provider's binding.
    instance.rxBus = rxBusProvider.get();
  }
}
