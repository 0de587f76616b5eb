package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.OnDevicedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the interactors, bus, paste holder and helper of an OnDevicedFragment.
 */
public final class OnDevicedFragment_MembersInjector implements MembersInjector<OnDevicedFragment> {
  private final Provider<OnDevicedInteractor> mInteractorProvider;

  private final Provider<NodeInteractor> mNodeInteractorProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<Helper> helperProvider;

  public OnDevicedFragment_MembersInjector(
      Provider<OnDevicedInteractor> mInteractorProvider,
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<Helper> helperProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.rxBusProvider = rxBusProvider;
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<OnDevicedFragment> create(
      Provider<OnDevicedInteractor> mInteractorProvider,
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<Helper> helperProvider) {
    return new OnDevicedFragment_MembersInjector(
        mInteractorProvider, mNodeInteractorProvider, rxBusProvider, pasteNodeHolderProvider,
        cloudStoragesInteractorProvider, helperProvider);
  }

  @Override
  public void injectMembers(OnDevicedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
    instance.helper = helperProvider.get();
  }
}
