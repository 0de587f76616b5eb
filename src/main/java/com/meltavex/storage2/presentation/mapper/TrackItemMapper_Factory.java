package com.meltavex.storage2.presentation.mapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of TrackItemMapper: builds a new one from its providers on each get().
 */
public final class TrackItemMapper_Factory implements Factory<TrackItemMapper> {
  private final MembersInjector<TrackItemMapper> trackItemMapperMembersInjector;

  public TrackItemMapper_Factory(
      MembersInjector<TrackItemMapper> trackItemMapperMembersInjector) {
    this.trackItemMapperMembersInjector = trackItemMapperMembersInjector;
  }

  @Override
  public TrackItemMapper get() {
    return MembersInjectors.injectMembers(
        trackItemMapperMembersInjector,
        new TrackItemMapper());
  }

  public static Factory<TrackItemMapper> create(
      MembersInjector<TrackItemMapper> trackItemMapperMembersInjector) {
    return new TrackItemMapper_Factory(trackItemMapperMembersInjector);
  }
}
