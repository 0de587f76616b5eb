package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of ShareFilesAdapter: builds a new one from its providers on each get().
 */
public final class ShareFilesAdapter_Factory implements Factory<ShareFilesAdapter> {
  private final MembersInjector<ShareFilesAdapter> shareFilesAdapterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  public ShareFilesAdapter_Factory(
      MembersInjector<ShareFilesAdapter> shareFilesAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    this.shareFilesAdapterMembersInjector = shareFilesAdapterMembersInjector;
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public ShareFilesAdapter get() {
    return MembersInjectors.injectMembers(
        shareFilesAdapterMembersInjector,
        new ShareFilesAdapter(
        contextProvider.get(),
        picassoProvider.get()));
  }

  public static Factory<ShareFilesAdapter> create(
      MembersInjector<ShareFilesAdapter> shareFilesAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new ShareFilesAdapter_Factory(shareFilesAdapterMembersInjector, contextProvider, picassoProvider);
  }
}
