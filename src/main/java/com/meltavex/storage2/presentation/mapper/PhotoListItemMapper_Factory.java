package com.meltavex.storage2.presentation.mapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of PhotoListItemMapper: builds a new one from its providers on each get().
 */
public final class PhotoListItemMapper_Factory implements Factory<PhotoListItemMapper> {
  private final MembersInjector<PhotoListItemMapper> photoListItemMapperMembersInjector;

  public PhotoListItemMapper_Factory(
      MembersInjector<PhotoListItemMapper> photoListItemMapperMembersInjector) {
    this.photoListItemMapperMembersInjector = photoListItemMapperMembersInjector;
  }

  @Override
  public PhotoListItemMapper get() {
    return MembersInjectors.injectMembers(
        photoListItemMapperMembersInjector,
        new PhotoListItemMapper());
  }

  public static Factory<PhotoListItemMapper> create(
      MembersInjector<PhotoListItemMapper> photoListItemMapperMembersInjector) {
    return new PhotoListItemMapper_Factory(photoListItemMapperMembersInjector);
  }
}
