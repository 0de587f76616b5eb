package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of VideosAdapter: builds a new one from its providers on each get().
 */
public final class VideosAdapter_Factory implements Factory<VideosAdapter> {
  private final MembersInjector<VideosAdapter> videosAdapterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  public VideosAdapter_Factory(
      MembersInjector<VideosAdapter> videosAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    this.videosAdapterMembersInjector = videosAdapterMembersInjector;
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public VideosAdapter get() {
    return MembersInjectors.injectMembers(
        videosAdapterMembersInjector,
        new VideosAdapter(
        contextProvider.get(),
        picassoProvider.get()));
  }

  public static Factory<VideosAdapter> create(
      MembersInjector<VideosAdapter> videosAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new VideosAdapter_Factory(videosAdapterMembersInjector, contextProvider, picassoProvider);
  }
}
