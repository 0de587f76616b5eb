/*
 * Dagger members injector for MenuSortDialog that assigns its package-visible rxBus field from a
 * Provider. create() is the factory, and injectMembers throws NullPointerException on a null
 * instance.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuSortDialog_MembersInjector implements MembersInjector<MenuSortDialog> {
  private final Provider<RxBus> rxBusProvider;

  public MenuSortDialog_MembersInjector(Provider<RxBus> rxBusProvider) {
    this.rxBusProvider = rxBusProvider;
  }

  public static MembersInjector<MenuSortDialog> create(Provider<RxBus> rxBusProvider) {
    return new MenuSortDialog_MembersInjector(rxBusProvider);
  }

  @Override
  public void injectMembers(MenuSortDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rxBus = rxBusProvider.get();
  }
}
