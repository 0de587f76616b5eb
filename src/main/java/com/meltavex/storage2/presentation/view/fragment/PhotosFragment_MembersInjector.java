package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.manager.PreferenceManager;
import com.meltavex.storage2.presentation.presenter.PhotosPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.adapter.PhotosAdapter;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mPicasso, mViewerManager, mPhotosPresenter, mPhotosAdapter, mPreferenceManager on a PhotosFragment from their providers.
 */
public final class PhotosFragment_MembersInjector implements MembersInjector<PhotosFragment> {
  private final Provider<Picasso> mPicassoProvider;

  private final Provider<Helper> mViewerManagerProvider;

  private final Provider<PhotosPresenter> mPhotosPresenterProvider;

  private final Provider<PhotosAdapter> mPhotosAdapterProvider;

  private final Provider<PreferenceManager> mPreferenceManagerProvider;

  public PhotosFragment_MembersInjector(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<PhotosPresenter> mPhotosPresenterProvider,
      Provider<PhotosAdapter> mPhotosAdapterProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    this.mPicassoProvider = mPicassoProvider;
    this.mViewerManagerProvider = mViewerManagerProvider;
    this.mPhotosPresenterProvider = mPhotosPresenterProvider;
    this.mPhotosAdapterProvider = mPhotosAdapterProvider;
    this.mPreferenceManagerProvider = mPreferenceManagerProvider;
  }

  public static MembersInjector<PhotosFragment> create(
      Provider<Picasso> mPicassoProvider,
      Provider<Helper> mViewerManagerProvider,
      Provider<PhotosPresenter> mPhotosPresenterProvider,
      Provider<PhotosAdapter> mPhotosAdapterProvider,
      Provider<PreferenceManager> mPreferenceManagerProvider) {
    return new PhotosFragment_MembersInjector(mPicassoProvider, mViewerManagerProvider, mPhotosPresenterProvider, mPhotosAdapterProvider, mPreferenceManagerProvider);
  }

  @Override
  public void injectMembers(PhotosFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPicasso = mPicassoProvider.get();
    instance.mViewerManager = mViewerManagerProvider.get();
    instance.mPhotosPresenter = mPhotosPresenterProvider.get();
    instance.mPhotosAdapter = mPhotosAdapterProvider.get();
    instance.mPreferenceManager = mPreferenceManagerProvider.get();
  }
}
