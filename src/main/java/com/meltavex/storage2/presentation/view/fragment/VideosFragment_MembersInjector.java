/*
 * Injects four dependencies into a VideosFragment, each from its own provider: the Picasso image
 * loader, the Helper stored in mViewerManager, the presenter and the adapter. The providers are
 * captured once at construction, and each injectMembers call asks every one of them for a value.
 * create is a static factory that takes the same arguments, in the same order, as the constructor.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.squareup.picasso.Picasso;
import com.meltavex.storage2.presentation.presenter.VideosPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.adapter.VideosAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosFragment_MembersInjector implements MembersInjector<VideosFragment> {
  private final Provider<Picasso> mPicassoProvider;

  private final Provider<Helper> mViewerManagerProvider;

  private final Provider<VideosPresenter> mVideosPresenterProvider;

  private final Provider<VideosAdapter> mVideosAdapterProvider;

  public VideosFragment_MembersInjector(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<VideosPresenter> mVideosPresenterProvider,
      Provider<VideosAdapter> mVideosAdapterProvider) {
    this.mPicassoProvider = mPicassoProvider;
    this.mViewerManagerProvider = mViewerManagerProvider;
    this.mVideosPresenterProvider = mVideosPresenterProvider;
    this.mVideosAdapterProvider = mVideosAdapterProvider;
  }

  public static MembersInjector<VideosFragment> create(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<VideosPresenter> mVideosPresenterProvider,
      Provider<VideosAdapter> mVideosAdapterProvider) {
    return new VideosFragment_MembersInjector(
        mPicassoProvider,
        mViewerManagerProvider,
        mVideosPresenterProvider,
        mVideosAdapterProvider);
  }

  @Override
  public void injectMembers(VideosFragment instance) {
    // A null fragment throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // VideosFragment does not declare these first two fields itself, so they come from a
    // superclass.
    instance.mPicasso = mPicassoProvider.get();
    instance.mViewerManager = mViewerManagerProvider.get();
    // These are the two instances that VideosFragment later returns from createPresenter and
    // createAdapter.
    instance.mVideosPresenter = mVideosPresenterProvider.get();
    instance.mVideosAdapter = mVideosAdapterProvider.get();
  }
}
