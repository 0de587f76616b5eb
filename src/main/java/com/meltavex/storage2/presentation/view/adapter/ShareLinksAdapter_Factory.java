package com.meltavex.storage2.presentation.view.adapter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of ShareLinksAdapter: builds a new one from its providers on each get().
 */
public final class ShareLinksAdapter_Factory implements Factory<ShareLinksAdapter> {
  private final MembersInjector<ShareLinksAdapter> shareLinksAdapterMembersInjector;

  public ShareLinksAdapter_Factory(
      MembersInjector<ShareLinksAdapter> shareLinksAdapterMembersInjector) {
    this.shareLinksAdapterMembersInjector = shareLinksAdapterMembersInjector;
  }

  @Override
  public ShareLinksAdapter get() {
    return MembersInjectors.injectMembers(
        shareLinksAdapterMembersInjector,
        new ShareLinksAdapter());
  }

  public static Factory<ShareLinksAdapter> create(
      MembersInjector<ShareLinksAdapter> shareLinksAdapterMembersInjector) {
    return new ShareLinksAdapter_Factory(shareLinksAdapterMembersInjector);
  }
}
