/*
 * Sets the presenter field of a ViewFilesFragment from a Provider; create is a static factory over
 * the constructor. A null fragment is rejected with a NullPointerException before any value is
 * fetched.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.ViewFilesPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewFilesFragment_MembersInjector
    implements MembersInjector<ViewFilesFragment> {
  private final Provider<ViewFilesPresenter> mViewFilesPresenterProvider;

  public ViewFilesFragment_MembersInjector(
      Provider<ViewFilesPresenter> mViewFilesPresenterProvider) {
    this.mViewFilesPresenterProvider = mViewFilesPresenterProvider;
  }

  public static MembersInjector<ViewFilesFragment> create(
      Provider<ViewFilesPresenter> mViewFilesPresenterProvider) {
      return new ViewFilesFragment_MembersInjector(mViewFilesPresenterProvider);
  }

  @Override
  public void injectMembers(ViewFilesFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection; whether that yields a new presenter or a shared one depends
    // on the provider's scope.
    instance.mViewFilesPresenter = mViewFilesPresenterProvider.get();
  }
}
