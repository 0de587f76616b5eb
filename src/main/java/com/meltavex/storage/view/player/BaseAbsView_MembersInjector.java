/*
 * Injects a PasteNodeHolder and a NodeInteractor into any BaseAbsView whose presenter type P is a
 * BasePlayerPresenter of PlayerView. injectMembers rejects a null view first, then takes one value
 * from each provider, holder before interactor. The two static methods each set one field from a
 * provider passed in. P only carries through to the view type; none of the logic depends on it.
 */
package com.meltavex.storage.view.player;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAbsView_MembersInjector<P extends BasePlayerPresenter<PlayerView>> implements MembersInjector<BaseAbsView<P>> {
  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  public BaseAbsView_MembersInjector(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider) {
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
  }

  public static <P extends BasePlayerPresenter<PlayerView>> MembersInjector<BaseAbsView<P>> create(
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> nodeInteractorProvider) {
    return new BaseAbsView_MembersInjector<P>(
        pasteNodeHolderProvider, nodeInteractorProvider);
  }

  @Override
  public void injectMembers(BaseAbsView<P> instance) {
    // Fails before any provider is called, so a null view never triggers provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.nodeInteractor = nodeInteractorProvider.get();
  }

  /**
   * These single-field setters do no null check, unlike injectMembers; a null instance throws
   * NullPointerException only when the field is written.
   */
  public static <P extends BasePlayerPresenter<PlayerView>> void injectPasteNodeHolder(
      BaseAbsView<P> instance, Provider<PasteNodeHolder> pasteNodeHolderProvider) {
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
  }

  public static <P extends BasePlayerPresenter<PlayerView>> void injectNodeInteractor(
      BaseAbsView<P> instance, Provider<NodeInteractor> nodeInteractorProvider) {
    instance.nodeInteractor = nodeInteractorProvider.get();
  }
}
