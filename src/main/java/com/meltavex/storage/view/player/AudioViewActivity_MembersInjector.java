/*
 * Fills the three dependency fields of an AudioViewActivity from providers handed in at
 * construction. create is a static factory that does the same as the constructor. injectMembers
 * rejects a null activity, then takes a value from each provider in turn and writes it into the
 * matching field. injectMRxBus sets only the bus field, for callers that need just that one.
 */
package com.meltavex.storage.view.player;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioViewActivity_MembersInjector implements MembersInjector<AudioViewActivity> {
  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<RxBus> mRxBusProvider;

  public AudioViewActivity_MembersInjector(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<AudioViewActivity> create(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> mRxBusProvider) {
    return new AudioViewActivity_MembersInjector(
        pasteNodeHolderProvider, nodeInteractorProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(AudioViewActivity instance) {
    // The check runs before any provider is asked, so a null instance fails with
    // NullPointerException without calling get on any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.nodeInteractor = nodeInteractorProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }

  /**
   * Unlike injectMembers this has no null check; with a null instance, get still runs and the
   * field write then throws NullPointerException.
   */
  public static void injectMRxBus(AudioViewActivity instance, Provider<RxBus> mRxBusProvider) {
    instance.mRxBus = mRxBusProvider.get();
  }
}
