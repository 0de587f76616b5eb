package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of TracksAdapter: builds a new one from its providers on each get().
 */
public final class TracksAdapter_Factory implements Factory<TracksAdapter> {
  private final MembersInjector<TracksAdapter> tracksAdapterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  public TracksAdapter_Factory(
      MembersInjector<TracksAdapter> tracksAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    this.tracksAdapterMembersInjector = tracksAdapterMembersInjector;
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public TracksAdapter get() {
    return MembersInjectors.injectMembers(
        tracksAdapterMembersInjector,
        new TracksAdapter(
        contextProvider.get(),
        picassoProvider.get()));
  }

  public static Factory<TracksAdapter> create(
      MembersInjector<TracksAdapter> tracksAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new TracksAdapter_Factory(tracksAdapterMembersInjector, contextProvider, picassoProvider);
  }
}
