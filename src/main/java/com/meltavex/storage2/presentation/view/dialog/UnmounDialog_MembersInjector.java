/*
 * Fills the injectable CloudStoragesInteractor and RxBus fields of an UnmounDialog from two
 * Providers held since construction. Each call asks both providers again, and a null dialog is
 * rejected with NullPointerException. The dialog's confirm callback uses both fields, so injection
 * has to finish before the user confirms.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnmounDialog_MembersInjector implements MembersInjector<UnmounDialog> {
  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<RxBus> rxBusProvider;

  public UnmounDialog_MembersInjector(Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<RxBus> rxBusProvider) {  
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<UnmounDialog> create(Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<RxBus> rxBusProvider) {  
      return new UnmounDialog_MembersInjector(cloudStoragesInteractorProvider, rxBusProvider);
  }

  @Override
  public void injectMembers(UnmounDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Both fields are assigned straight from their providers, with no further step.
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
    instance.rxBus = rxBusProvider.get();
  }
}
