/*
 * Fills the injectable fields of an AbsBasicViewer from four providers, for Dagger's
 * MembersInjector. The constructor and create only store the providers. injectMembers rejects a
 * null target, then takes a value from each provider in turn and writes it into the viewer. It
 * hands the paste-node holder and node interactor to the BaseAbsView_MembersInjector helpers. The
 * static inject methods each set one field, for callers that need just that field filled.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.view.player.BaseAbsView_MembersInjector;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbsBasicViewer_MembersInjector implements MembersInjector<AbsBasicViewer> {
  private final Provider<FileStorageManager> mFileStorageManagerProvider;

  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<RxBus> eventBusProvider;

  public AbsBasicViewer_MembersInjector(
      Provider<FileStorageManager> mFileStorageManagerProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> eventBusProvider) {
    this.mFileStorageManagerProvider = mFileStorageManagerProvider;
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AbsBasicViewer> create(
      Provider<FileStorageManager> mFileStorageManagerProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<RxBus> eventBusProvider) {
    return new AbsBasicViewer_MembersInjector(mFileStorageManagerProvider, pasteNodeHolderProvider, nodeInteractorProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AbsBasicViewer instance) {
    // Fails fast with a NullPointerException before any provider is consulted, so no provider's
    // get runs for a null target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
    // These two fields are filled by the base view's helpers, which receive the provider itself
    // rather than a value already taken from it.
    BaseAbsView_MembersInjector.injectPasteNodeHolder(instance, pasteNodeHolderProvider);
    BaseAbsView_MembersInjector.injectNodeInteractor(instance, nodeInteractorProvider);
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Calls get on the provider every time it runs, so repeated calls may yield different objects,
   * depending on how the provider is bound.
   */
  public static void injectMFileStorageManager(AbsBasicViewer instance, Provider<FileStorageManager> mFileStorageManagerProvider) {
    instance.mFileStorageManager = mFileStorageManagerProvider.get();
  }

  public static void injectEventBus(AbsBasicViewer instance, Provider<RxBus> eventBusProvider) {
    instance.eventBus = eventBusProvider.get();
  }
}
