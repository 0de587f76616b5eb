/*
 * Fills four dependency fields of an ActionMenuBottomSheetFragment from Dagger providers. The
 * constructor and create only store the providers, and each injectMembers call invokes get() once
 * per provider, so whether instances are shared across fragments depends on each provider's scope.
 * A null instance is rejected before any field is touched, and the fields are assigned directly,
 * so they must be visible from this package.
 */
package com.meltavex.storage2.presentation.view.bottom_menu;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionMenuBottomSheetFragment_MembersInjector
    implements MembersInjector<ActionMenuBottomSheetFragment> {
  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<SharedInteractor> mSharedInteractorProvider;

  /**
   * Providers are stored as given and not called until injectMembers, so building the injector has
   * no side effects.
   */
  public ActionMenuBottomSheetFragment_MembersInjector(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<SharedInteractor> mSharedInteractorProvider) {
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.rxBusProvider = rxBusProvider;
    this.mSharedInteractorProvider = mSharedInteractorProvider;
  }

  public static MembersInjector<ActionMenuBottomSheetFragment> create(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> rxBusProvider,
      Provider<SharedInteractor> mSharedInteractorProvider) {
    return new ActionMenuBottomSheetFragment_MembersInjector(pasteNodeHolderProvider, nodeInteractorProvider, rxBusProvider, mSharedInteractorProvider);
  }

  @Override
  public void injectMembers(ActionMenuBottomSheetFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments run in field order, so if a provider throws, the fields assigned before it stay
    // set.
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.nodeInteractor = nodeInteractorProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.mSharedInteractor = mSharedInteractorProvider.get();
  }
}
