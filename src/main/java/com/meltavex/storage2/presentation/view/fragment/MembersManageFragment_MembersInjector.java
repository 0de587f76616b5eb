package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mNodeInteractor, mRxBus on a MembersManageFragment from their providers.
 */
public final class MembersManageFragment_MembersInjector implements MembersInjector<MembersManageFragment> {
  private final Provider<NodeInteractor> mNodeInteractorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public MembersManageFragment_MembersInjector(
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<MembersManageFragment> create(
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    return new MembersManageFragment_MembersInjector(mNodeInteractorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(MembersManageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
