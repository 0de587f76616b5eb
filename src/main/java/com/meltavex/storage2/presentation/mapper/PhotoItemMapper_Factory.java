package com.meltavex.storage2.presentation.mapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of PhotoItemMapper: builds a new one from its providers on each get().
 */
public final class PhotoItemMapper_Factory implements Factory<PhotoItemMapper> {
  private final MembersInjector<PhotoItemMapper> photoItemMapperMembersInjector;

  public PhotoItemMapper_Factory(
      MembersInjector<PhotoItemMapper> photoItemMapperMembersInjector) {
    this.photoItemMapperMembersInjector = photoItemMapperMembersInjector;
  }

  @Override
  public PhotoItemMapper get() {
    return MembersInjectors.injectMembers(
        photoItemMapperMembersInjector,
        new PhotoItemMapper());
  }

  public static Factory<PhotoItemMapper> create(
      MembersInjector<PhotoItemMapper> photoItemMapperMembersInjector) {
    return new PhotoItemMapper_Factory(photoItemMapperMembersInjector);
  }
}
