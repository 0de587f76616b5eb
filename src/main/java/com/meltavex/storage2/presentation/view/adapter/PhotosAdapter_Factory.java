package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import com.squareup.picasso.Picasso;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of PhotosAdapter: builds a new one from its providers on each get().
 */
public final class PhotosAdapter_Factory implements Factory<PhotosAdapter> {
  private final MembersInjector<PhotosAdapter> photosAdapterMembersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<Picasso> picassoProvider;

  public PhotosAdapter_Factory(
      MembersInjector<PhotosAdapter> photosAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    this.photosAdapterMembersInjector = photosAdapterMembersInjector;
    this.contextProvider = contextProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public PhotosAdapter get() {
    return MembersInjectors.injectMembers(
        photosAdapterMembersInjector,
        new PhotosAdapter(
        contextProvider.get(),
        picassoProvider.get()));
  }

  public static Factory<PhotosAdapter> create(
      MembersInjector<PhotosAdapter> photosAdapterMembersInjector,
      Provider<Context> contextProvider,
      Provider<Picasso> picassoProvider) {
    return new PhotosAdapter_Factory(photosAdapterMembersInjector, contextProvider, picassoProvider);
  }
}
