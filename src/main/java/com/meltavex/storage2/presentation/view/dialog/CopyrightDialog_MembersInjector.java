package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CopyrightDialog_MembersInjector implements MembersInjector<CopyrightDialog> {
  private final Provider<RxBus> eventBusProvider;

  public CopyrightDialog_MembersInjector(Provider<RxBus> eventBusProvider) {
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<CopyrightDialog> create(Provider<RxBus> eventBusProvider) {
    return new CopyrightDialog_MembersInjector(eventBusProvider);
  }

  @Override
  public void injectMembers(CopyrightDialog instance) {
    // A null instance throws NullPointerException before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
  }
}
