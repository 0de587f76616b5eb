/*
 * Sets the dialog's presenter, adapter and Picasso fields from three providers, calling get() once
 * per field on each injectMembers call. The dialog's createPresenter returns the injected
 * presenter, so injection has to run before the presenter is requested.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.squareup.picasso.Picasso;
import com.meltavex.storage2.presentation.presenter.ShareFilesDialogPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareFilesAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareFilesDialog_MembersInjector implements MembersInjector<ShareFilesDialog> {
  private final Provider<ShareFilesDialogPresenter> mShareFilesPresenterProvider;
  private final Provider<ShareFilesAdapter> mShareFilesAdapterProvider;
  private final Provider<Picasso> mPicassoProvider;

  public ShareFilesDialog_MembersInjector(
      Provider<ShareFilesDialogPresenter> mShareFilesPresenterProvider,
      Provider<ShareFilesAdapter> mShareFilesAdapterProvider,
      Provider<Picasso> mPicassoProvider) {  
    this.mShareFilesPresenterProvider = mShareFilesPresenterProvider;
    this.mShareFilesAdapterProvider = mShareFilesAdapterProvider;
    this.mPicassoProvider = mPicassoProvider;
  }

  public static MembersInjector<ShareFilesDialog> create(
      Provider<ShareFilesDialogPresenter> mShareFilesPresenterProvider,
      Provider<ShareFilesAdapter> mShareFilesAdapterProvider,
      Provider<Picasso> mPicassoProvider) {  
      return new ShareFilesDialog_MembersInjector(
          mShareFilesPresenterProvider, mShareFilesAdapterProvider, mPicassoProvider);
  }

  @Override
  public void injectMembers(ShareFilesDialog instance) {  
    // A null instance is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These assignments write package-private fields of ShareFilesDialog, which ties this class to
    // that package.
    instance.mShareFilesPresenter = mShareFilesPresenterProvider.get();
    instance.mShareFilesAdapter = mShareFilesAdapterProvider.get();
    instance.mPicasso = mPicassoProvider.get();
  }
}
