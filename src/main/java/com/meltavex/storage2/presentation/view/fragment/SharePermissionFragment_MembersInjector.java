/*
 * Fills the presenter field of a SharePermissionFragment from a Provider. create only wraps the
 * constructor, and injectMembers must run before the fragment uses mSharePermissionPresenter.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.SharePermissionPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharePermissionFragment_MembersInjector implements MembersInjector<SharePermissionFragment> {
  private final Provider<SharePermissionPresenter> mSharePermissionPresenterProvider;

  public SharePermissionFragment_MembersInjector(Provider<SharePermissionPresenter> mSharePermissionPresenterProvider) {
    this.mSharePermissionPresenterProvider = mSharePermissionPresenterProvider;
  }

  public static MembersInjector<SharePermissionFragment> create(Provider<SharePermissionPresenter> mSharePermissionPresenterProvider) {
    return new SharePermissionFragment_MembersInjector(mSharePermissionPresenterProvider);
  }

  @Override
  public void injectMembers(SharePermissionFragment instance) {
    // A null fragment fails fast with NullPointerException instead of leaving the field unset.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether repeated injection hands over the same
    // presenter depends on that provider's scope.
    instance.mSharePermissionPresenter = mSharePermissionPresenterProvider.get();
  }
}
