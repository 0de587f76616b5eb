/*
 * Fills the member action sheet's event bus and cloud storage interactor fields from two
 * providers. create and the constructor only store the providers, and nothing is fetched until
 * injectMembers runs. That method rejects a null instance, then sets the bus before the
 * interactor.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MemberActionBottomMenu_MembersInjector
    implements MembersInjector<MemberActionBottomMenu> {
  private final Provider<RxBus> mRxBusProvider;

  private final Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider;

  public MemberActionBottomMenu_MembersInjector(Provider<RxBus> mRxBusProvider,
      Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
    this.mRxBusProvider = mRxBusProvider;
    this.mCloudStoragesInteractorProvider = mCloudStoragesInteractorProvider;
  }

  public static MembersInjector<MemberActionBottomMenu> create(Provider<RxBus> mRxBusProvider,
      Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
    return new MemberActionBottomMenu_MembersInjector(mRxBusProvider, mCloudStoragesInteractorProvider);
  }

  @Override
  public void injectMembers(MemberActionBottomMenu instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether instances are shared depends on how the
    // providers are scoped.
    instance.mRxBus = mRxBusProvider.get();
    instance.mCloudStoragesInteractor = mCloudStoragesInteractorProvider.get();
  }
}
