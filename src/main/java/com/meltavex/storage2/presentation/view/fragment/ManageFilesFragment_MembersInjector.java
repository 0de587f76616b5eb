/*
 * Supplies ManageFilesFragment with its presenter by taking one from the provider on each
 * injection.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.ManageFilesPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageFilesFragment_MembersInjector implements MembersInjector<ManageFilesFragment> {
  private final Provider<ManageFilesPresenter> mManageFilesPresenterProvider;

  public ManageFilesFragment_MembersInjector(Provider<ManageFilesPresenter> mManageFilesPresenterProvider) {
    this.mManageFilesPresenterProvider = mManageFilesPresenterProvider;
  }

  public static MembersInjector<ManageFilesFragment> create(Provider<ManageFilesPresenter> mManageFilesPresenterProvider) {
    return new ManageFilesFragment_MembersInjector(mManageFilesPresenterProvider);
  }

  @Override
  public void injectMembers(ManageFilesFragment instance) {
    // A null instance fails with an explicit message instead of a bare dereference.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set here, at injection time, before createPresenter reads the field.
    instance.mManageFilesPresenter = mManageFilesPresenterProvider.get();
  }
}
