/*
 * Sets ConvertVideoDialog's two injected fields from providers it stores at construction; create
 * is a static factory that does the same as the constructor. Each injectMembers call asks each
 * provider for a value at that moment, so whether instances are shared depends on the providers.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConvertVideoDialog_MembersInjector implements MembersInjector<ConvertVideoDialog> {
  private final Provider<NodeInteractor> interactorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public ConvertVideoDialog_MembersInjector(
      Provider<NodeInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
    this.interactorProvider = interactorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<ConvertVideoDialog> create(
      Provider<NodeInteractor> interactorProvider, Provider<RxBus> mRxBusProvider) {
    return new ConvertVideoDialog_MembersInjector(interactorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(ConvertVideoDialog instance) {
    // A null dialog fails fast with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
