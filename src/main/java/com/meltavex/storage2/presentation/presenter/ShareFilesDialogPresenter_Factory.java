/*
 * Dagger factory for ShareFilesDialogPresenter. get() takes a value from each of the seven
 * providers, passes them to the constructor in its parameter order, and then runs the members
 * injector on the new instance. The factory keeps no instance, so each get() builds a new
 * presenter. The static create method builds the same factory as the public constructor.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.data.network.manager.ShareFilesRestManager;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper;
import com.meltavex.storage2.presentation.mapper.VideoItemMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ShareFilesDialogPresenter_Factory implements Factory<ShareFilesDialogPresenter> {
  /**
   * Applied after construction to fill any members that the constructor does not set.
   */
  private final MembersInjector<ShareFilesDialogPresenter> shareFilesDialogPresenterMembersInjector;
  private final Provider<NodeInteractor> nodeInteractorProvider;
  private final Provider<CloudStoragesInteractor> storagesInteractorProvider;
  private final Provider<ShareFilesRestManager> shareFilesRestManagerProvider;
  private final Provider<ShareLinkManager> shareLinkManagerProvider;
  private final Provider<PhotoItemMapper> photoItemMapperProvider;
  private final Provider<VideoItemMapper> videoItemMapperProvider;
  private final Provider<TrackItemMapper> trackItemMapperProvider;

  /**
   * Only the providers are stored; no dependency is resolved until get() is called.
   */
  public ShareFilesDialogPresenter_Factory(
      MembersInjector<ShareFilesDialogPresenter> shareFilesDialogPresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<CloudStoragesInteractor> storagesInteractorProvider,
      Provider<ShareFilesRestManager> shareFilesRestManagerProvider,
      Provider<ShareLinkManager> shareLinkManagerProvider,
      Provider<PhotoItemMapper> photoItemMapperProvider,
      Provider<VideoItemMapper> videoItemMapperProvider,
      Provider<TrackItemMapper> trackItemMapperProvider) {
    this.shareFilesDialogPresenterMembersInjector = shareFilesDialogPresenterMembersInjector;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.storagesInteractorProvider = storagesInteractorProvider;
    this.shareFilesRestManagerProvider = shareFilesRestManagerProvider;
    this.shareLinkManagerProvider = shareLinkManagerProvider;
    this.photoItemMapperProvider = photoItemMapperProvider;
    this.videoItemMapperProvider = videoItemMapperProvider;
    this.trackItemMapperProvider = trackItemMapperProvider;
  }

  @Override
  public ShareFilesDialogPresenter get() {
    // The provider order must match the presenter constructor, where the share link manager comes
    // before the photo, video and track mappers. injectMembers returns the same instance after
    // injecting it.
    return MembersInjectors.injectMembers(
        shareFilesDialogPresenterMembersInjector,
        new ShareFilesDialogPresenter(
            nodeInteractorProvider.get(),
            storagesInteractorProvider.get(),
            shareFilesRestManagerProvider.get(),
            shareLinkManagerProvider.get(),
            photoItemMapperProvider.get(),
            videoItemMapperProvider.get(),
            trackItemMapperProvider.get()));
  }

  /**
   * Passes its arguments straight to the constructor in the same order, so the two ways of
   * building the factory are equivalent.
   */
  public static Factory<ShareFilesDialogPresenter> create(
      MembersInjector<ShareFilesDialogPresenter> shareFilesDialogPresenterMembersInjector,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<CloudStoragesInteractor> storagesInteractorProvider,
      Provider<ShareFilesRestManager> shareFilesRestManagerProvider,
      Provider<ShareLinkManager> shareLinkManagerProvider,
      Provider<PhotoItemMapper> photoItemMapperProvider,
      Provider<VideoItemMapper> videoItemMapperProvider,
      Provider<TrackItemMapper> trackItemMapperProvider) {
    return new ShareFilesDialogPresenter_Factory(
        shareFilesDialogPresenterMembersInjector,
        nodeInteractorProvider,
        storagesInteractorProvider,
        shareFilesRestManagerProvider,
        shareLinkManagerProvider,
        photoItemMapperProvider,
        videoItemMapperProvider,
        trackItemMapperProvider);
  }
}
