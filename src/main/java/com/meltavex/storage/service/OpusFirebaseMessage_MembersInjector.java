/*
 * Supplies an OpusFirebaseMessage with three dependencies: an RxBus event bus, a TackServiceFacade
 * and a CloudStoragesInteractor, each taken from its own Dagger Provider. injectMembers refuses a
 * null target and then writes all three fields in that order. create is a static factory around
 * the constructor. Each of the three static inject methods writes one field only and leaves the
 * others as they were, so a caller can set a single dependency.
 */
package com.meltavex.storage.service;

import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpusFirebaseMessage_MembersInjector implements MembersInjector<OpusFirebaseMessage> {
  private final Provider<RxBus> mEventBusProvider;
  private final Provider<TackServiceFacade> mTackServiceProvider;
  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  /**
   * The providers are stored as given and not called until injection, so every injectMembers call
   * gets whatever get returns at that moment.
   */
  public OpusFirebaseMessage_MembersInjector(Provider<RxBus> mEventBusProvider, Provider<TackServiceFacade> mTackServiceProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {  
    this.mEventBusProvider = mEventBusProvider;
    this.mTackServiceProvider = mTackServiceProvider;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
  }

  public static MembersInjector<OpusFirebaseMessage> create(Provider<RxBus> mEventBusProvider, Provider<TackServiceFacade> mTackServiceProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {  
      return new OpusFirebaseMessage_MembersInjector(mEventBusProvider, mTackServiceProvider, cloudStoragesInteractorProvider);
  }

  @Override
  public void injectMembers(OpusFirebaseMessage instance) {  
    // This check guards all three writes; the single-field static helpers below have no such
    // check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mEventBus = mEventBusProvider.get();
    instance.mTackService = mTackServiceProvider.get();
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
  }

  public static void injectMEventBus(OpusFirebaseMessage instance, Provider<RxBus> mEventBusProvider) {  
    instance.mEventBus = mEventBusProvider.get();
  }

  public static void injectMTackService(OpusFirebaseMessage instance, Provider<TackServiceFacade> mTackServiceProvider) {  
    instance.mTackService = mTackServiceProvider.get();
  }

  public static void injectCloudStoragesInteractor(OpusFirebaseMessage instance, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {  
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
  }
}
