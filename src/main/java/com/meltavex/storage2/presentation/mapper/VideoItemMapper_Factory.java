package com.meltavex.storage2.presentation.mapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of VideoItemMapper: builds a new one from its providers on each get().
 */
public final class VideoItemMapper_Factory implements Factory<VideoItemMapper> {
  private final MembersInjector<VideoItemMapper> videoItemMapperMembersInjector;

  public VideoItemMapper_Factory(
      MembersInjector<VideoItemMapper> videoItemMapperMembersInjector) {
    this.videoItemMapperMembersInjector = videoItemMapperMembersInjector;
  }

  @Override
  public VideoItemMapper get() {
    return MembersInjectors.injectMembers(
        videoItemMapperMembersInjector,
        new VideoItemMapper());
  }

  public static Factory<VideoItemMapper> create(
      MembersInjector<VideoItemMapper> videoItemMapperMembersInjector) {
    return new VideoItemMapper_Factory(videoItemMapperMembersInjector);
  }
}
