package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mNodeInteractor, mContactInteractor, mRxBus on a MembersAddFragment from their providers.
 */
public final class MembersAddFragment_MembersInjector implements MembersInjector<MembersAddFragment> {
  private final Provider<NodeInteractor> mNodeInteractorProvider;

  private final Provider<ContactInteractor> mContactInteractorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public MembersAddFragment_MembersInjector(
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<ContactInteractor> mContactInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.mContactInteractorProvider = mContactInteractorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<MembersAddFragment> create(
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<ContactInteractor> mContactInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    return new MembersAddFragment_MembersInjector(mNodeInteractorProvider, mContactInteractorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(MembersAddFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.mContactInteractor = mContactInteractorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
