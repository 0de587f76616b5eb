/*
 * Dagger factory that builds VideosPresenter instances. It holds one provider per constructor
 * argument plus a members injector. Each get() pulls a value from every provider, passes them to
 * the constructor in its declared order, then runs the members injector on the new object before
 * returning it. Whether dependencies are shared between presenters is decided by how those
 * providers are bound, not here. The static create method only wraps the same arguments in a new
 * factory.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoListItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class VideosPresenter_Factory implements Factory<VideosPresenter> {
  /**
   * Runs after the constructor, so nothing it injects is set yet while the constructor body
   * executes.
   */
  private final MembersInjector<VideosPresenter> videosPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<VideoItemMapper> videoItemMapperProvider;

  private final Provider<VideoListItemMapper> videoListItemMapperProvider;

  private final Provider<ViewerItemMapper> viewerItemMapperProvider;

  public VideosPresenter_Factory(
      MembersInjector<VideosPresenter> videosPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<VideoItemMapper> videoItemMapperProvider,
      Provider<VideoListItemMapper> videoListItemMapperProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider) {
    this.videosPresenterMembersInjector = videosPresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.videoItemMapperProvider = videoItemMapperProvider;
    this.videoListItemMapperProvider = videoListItemMapperProvider;
    this.viewerItemMapperProvider = viewerItemMapperProvider;
  }

  @Override
  public VideosPresenter get() {
    // Nothing is cached here: two calls give two presenters, and each call invokes every provider
    // again. The argument order must follow the VideosPresenter constructor.
    return MembersInjectors.injectMembers(
        videosPresenterMembersInjector,
        new VideosPresenter(
            cloudStoragesInteractorProvider.get(),
            nodeInteractorProvider.get(),
            videoItemMapperProvider.get(),
            videoListItemMapperProvider.get(),
            viewerItemMapperProvider.get()));
  }

  public static Factory<VideosPresenter> create(
      MembersInjector<VideosPresenter> videosPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<VideoItemMapper> videoItemMapperProvider,
      Provider<VideoListItemMapper> videoListItemMapperProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider) {
    return new VideosPresenter_Factory(
        videosPresenterMembersInjector,
        cloudStoragesInteractorProvider,
        nodeInteractorProvider,
        videoItemMapperProvider,
        videoListItemMapperProvider,
        viewerItemMapperProvider);
  }
}
