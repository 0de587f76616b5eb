package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.presentation.presenter.ManageShareLinksPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareLinksAdapter;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mManageShareLinksPresenter, mShareLinksAdapter on a ManageShareLinksFragment from their providers.
 */
public final class ManageShareLinksFragment_MembersInjector implements MembersInjector<ManageShareLinksFragment> {
  private final Provider<ManageShareLinksPresenter> mManageShareLinksPresenterProvider;

  private final Provider<ShareLinksAdapter> mShareLinksAdapterProvider;

  public ManageShareLinksFragment_MembersInjector(
      Provider<ManageShareLinksPresenter> mManageShareLinksPresenterProvider,
      Provider<ShareLinksAdapter> mShareLinksAdapterProvider) {
    this.mManageShareLinksPresenterProvider = mManageShareLinksPresenterProvider;
    this.mShareLinksAdapterProvider = mShareLinksAdapterProvider;
  }

  public static MembersInjector<ManageShareLinksFragment> create(
      Provider<ManageShareLinksPresenter> mManageShareLinksPresenterProvider,
      Provider<ShareLinksAdapter> mShareLinksAdapterProvider) {
    return new ManageShareLinksFragment_MembersInjector(mManageShareLinksPresenterProvider, mShareLinksAdapterProvider);
  }

  @Override
  public void injectMembers(ManageShareLinksFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mManageShareLinksPresenter = mManageShareLinksPresenterProvider.get();
    instance.mShareLinksAdapter = mShareLinksAdapterProvider.get();
  }
}
