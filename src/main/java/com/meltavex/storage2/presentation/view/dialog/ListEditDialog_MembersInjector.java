/*
 * Dagger members injector for ListEditDialog that assigns mInteractor and mHelper from their
 * Providers. create() wraps the constructor. injectMembers throws NullPointerException for a null
 * instance and otherwise sets both fields, interactor first, then helper.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListEditDialog_MembersInjector implements MembersInjector<ListEditDialog> {
  private final Provider<NodeInteractor> mInteractorProvider;

  private final Provider<Helper> mHelperProvider;

  public ListEditDialog_MembersInjector(
      Provider<NodeInteractor> mInteractorProvider, Provider<Helper> mHelperProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<ListEditDialog> create(
      Provider<NodeInteractor> mInteractorProvider, Provider<Helper> mHelperProvider) {
    return new ListEditDialog_MembersInjector(mInteractorProvider, mHelperProvider);
  }

  @Override
  public void injectMembers(ListEditDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on both providers; whether this reuses instances is decided by
    // their Dagger scopes, not here.
    instance.mInteractor = mInteractorProvider.get();
    instance.mHelper = mHelperProvider.get();
  }
}
