package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.MusicPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.adapter.TracksAdapter;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mPicasso, mViewerManager, mMusicPresenter, mTracksAdapter on a MusicFragment from their providers.
 */
public final class MusicFragment_MembersInjector implements MembersInjector<MusicFragment> {
  private final Provider<Picasso> mPicassoProvider;

  private final Provider<Helper> mViewerManagerProvider;

  private final Provider<MusicPresenter> mMusicPresenterProvider;

  private final Provider<TracksAdapter> mTracksAdapterProvider;

  public MusicFragment_MembersInjector(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<MusicPresenter> mMusicPresenterProvider,
      Provider<TracksAdapter> mTracksAdapterProvider) {
    this.mPicassoProvider = mPicassoProvider;
    this.mViewerManagerProvider = mViewerManagerProvider;
    this.mMusicPresenterProvider = mMusicPresenterProvider;
    this.mTracksAdapterProvider = mTracksAdapterProvider;
  }

  public static MembersInjector<MusicFragment> create(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<MusicPresenter> mMusicPresenterProvider,
      Provider<TracksAdapter> mTracksAdapterProvider) {
    return new MusicFragment_MembersInjector(mPicassoProvider, mViewerManagerProvider, mMusicPresenterProvider, mTracksAdapterProvider);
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
  }
}
