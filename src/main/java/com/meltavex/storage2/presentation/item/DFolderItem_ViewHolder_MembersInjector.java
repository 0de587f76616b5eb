package com.meltavex.storage2.presentation.item;

import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns mHelper on a DFolderItem.ViewHolder.
 */
public final class DFolderItem_ViewHolder_MembersInjector implements MembersInjector<DFolderItem.ViewHolder> {
  private final Provider<Helper> mHelperProvider;

  public DFolderItem_ViewHolder_MembersInjector(Provider<Helper> mHelperProvider) {
    this.mHelperProvider = mHelperProvider;
  }

  public static MembersInjector<DFolderItem.ViewHolder> create(Provider<Helper> mHelperProvider) {
    return new DFolderItem_ViewHolder_MembersInjector(mHelperProvider);
  }

  @Override
  public void injectMembers(DFolderItem.ViewHolder instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mHelper = mHelperProvider.get();
  }

  public static void injectMHelper(DFolderItem.ViewHolder instance, Provider<Helper> mHelperProvider) {
    instance.mHelper = mHelperProvider.get();
  }
}
