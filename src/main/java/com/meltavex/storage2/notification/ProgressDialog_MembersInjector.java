/*
 * Dagger members injector for ProgressDialog. It holds one provider each for NodeInteractor and
 * RxBus. injectMembers pulls a value from each provider and writes it into the dialog's
 * package-private @Inject fields, which is why those fields are not private. create() is a static
 * factory that does the same as the constructor.
 */
package com.meltavex.storage2.notification;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressDialog_MembersInjector
  implements MembersInjector<ProgressDialog> {
  private final Provider<NodeInteractor> mInteractorProvider;
private final Provider<RxBus> mEventBusProvider;

  public ProgressDialog_MembersInjector(Provider<NodeInteractor> mInteractorProvider, Provider<RxBus> mEventBusProvider) {  
      this.mInteractorProvider = mInteractorProvider;
      this.mEventBusProvider = mEventBusProvider;
  }

  public static MembersInjector<ProgressDialog> create(Provider<NodeInteractor> mInteractorProvider, Provider<RxBus> mEventBusProvider) {
      return new ProgressDialog_MembersInjector(mInteractorProvider, mEventBusProvider);
  }

  @Override
  public void injectMembers(ProgressDialog instance) {  
    // A null target fails fast with a descriptive message instead of a later field-access error.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mEventBus = mEventBusProvider.get();
  }

}
