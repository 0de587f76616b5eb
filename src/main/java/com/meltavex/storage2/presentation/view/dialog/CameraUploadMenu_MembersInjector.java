/*
 * Fills the menu's event bus field from the provider given at construction, and throws
 * NullPointerException for a null instance.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CameraUploadMenu_MembersInjector implements MembersInjector<CameraUploadMenu> {
  private final Provider<RxBus> rxBusProvider;

  public CameraUploadMenu_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<CameraUploadMenu> create(Provider<RxBus> rxBusProvider) {
    return new CameraUploadMenu_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(CameraUploadMenu instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxBus = rxBusProvider.get();
  }
}
