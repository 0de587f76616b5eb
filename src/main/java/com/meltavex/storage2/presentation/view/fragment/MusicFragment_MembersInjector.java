package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.MusicPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.adapter.TracksAdapter;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mPicasso, mViewerManager, mMusicPresenter, mTracksAdapter, rxBus, pasteNodeHolder,
 * mNodeInteractor, cloudStoragesInteractor on a MusicFragment from their providers.
 */
public final class MusicFragment_MembersInjector implements MembersInjector<MusicFragment> {
  private final Provider<Picasso> mPicassoProvider;

  private final Provider<Helper> mViewerManagerProvider;

  private final Provider<MusicPresenter> mMusicPresenterProvider;

  private final Provider<TracksAdapter> mTracksAdapterProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<NodeInteractor> mNodeInteractorProvider;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  public MusicFragment_MembersInjector(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<MusicPresenter> mMusicPresenterProvider,
      Provider<TracksAdapter> mTracksAdapterProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    this.mPicassoProvider = mPicassoProvider;
    this.mViewerManagerProvider = mViewerManagerProvider;
    this.mMusicPresenterProvider = mMusicPresenterProvider;
    this.mTracksAdapterProvider = mTracksAdapterProvider;
    this.rxBusProvider = rxBusProvider;
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
  }

  public static MembersInjector<MusicFragment> create(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<MusicPresenter> mMusicPresenterProvider,
      Provider<TracksAdapter> mTracksAdapterProvider,
      Provider<RxBus> rxBusProvider,
      Provider<PasteNodeHolder> pasteNodeHolderProvider,
      Provider<NodeInteractor> mNodeInteractorProvider,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    return new MusicFragment_MembersInjector(mPicassoProvider, mViewerManagerProvider, mMusicPresenterProvider, mTracksAdapterProvider,
        rxBusProvider, pasteNodeHolderProvider, mNodeInteractorProvider, cloudStoragesInteractorProvider);
  }

  @Override
  public void injectMembers(MusicFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = mPicassoProvider.get();
    instance.mViewerManager = mViewerManagerProvider.get();
    instance.mMusicPresenter = mMusicPresenterProvider.get();
    instance.mTracksAdapter = mTracksAdapterProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
  }
}
