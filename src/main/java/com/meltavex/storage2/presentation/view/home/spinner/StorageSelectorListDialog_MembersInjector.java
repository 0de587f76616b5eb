/*
 * Fills the presenter field of a StorageSelectorListDialog from a provider and requests a new
 * instance from the provider on each injection. A null dialog throws NullPointerException before
 * the provider is called.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageSelectorListDialog_MembersInjector implements MembersInjector<StorageSelectorListDialog> {
  private final Provider<StorageSelectorListPresenter> mPresenterProvider;

  public StorageSelectorListDialog_MembersInjector(
      Provider<StorageSelectorListPresenter> mPresenterProvider) {  
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<StorageSelectorListDialog> create(
      Provider<StorageSelectorListPresenter> mPresenterProvider) {
    return new StorageSelectorListDialog_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(StorageSelectorListDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-visible on the dialog, which lets this class assign it directly.
    instance.mPresenter = mPresenterProvider.get();
  }
}
