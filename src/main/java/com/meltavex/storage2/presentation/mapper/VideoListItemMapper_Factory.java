package com.meltavex.storage2.presentation.mapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

/**
 * Dagger factory of VideoListItemMapper: builds a new one from its providers on each get().
 */
public final class VideoListItemMapper_Factory implements Factory<VideoListItemMapper> {
  private final MembersInjector<VideoListItemMapper> videoListItemMapperMembersInjector;

  public VideoListItemMapper_Factory(
      MembersInjector<VideoListItemMapper> videoListItemMapperMembersInjector) {
    this.videoListItemMapperMembersInjector = videoListItemMapperMembersInjector;
  }

  @Override
  public VideoListItemMapper get() {
    return MembersInjectors.injectMembers(
        videoListItemMapperMembersInjector,
        new VideoListItemMapper());
  }

  public static Factory<VideoListItemMapper> create(
      MembersInjector<VideoListItemMapper> videoListItemMapperMembersInjector) {
    return new VideoListItemMapper_Factory(videoListItemMapperMembersInjector);
  }
}
