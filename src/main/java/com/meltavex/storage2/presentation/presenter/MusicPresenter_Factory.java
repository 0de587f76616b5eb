/*
 * Dagger factory that builds a MusicPresenter. get passes one value from each of the five
 * providers to the constructor, in constructor order, then runs the members injector on the new
 * instance before returning it. Nothing is cached, so every get call yields a new presenter and
 * asks each provider again.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.manager.PreferenceManager;
import com.meltavex.storage2.presentation.mapper.TrackItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MusicPresenter_Factory implements Factory<MusicPresenter> {
  /**
   * Applied after construction to fill any injected members of the presenter.
   */
  private final MembersInjector<MusicPresenter> musicPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<ViewerItemMapper> viewerItemMapperProvider;

  private final Provider<TrackItemMapper> trackItemMapperProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public MusicPresenter_Factory(
      MembersInjector<MusicPresenter> musicPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider,
      Provider<TrackItemMapper> trackItemMapperProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    this.musicPresenterMembersInjector = musicPresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.viewerItemMapperProvider = viewerItemMapperProvider;
    this.trackItemMapperProvider = trackItemMapperProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public MusicPresenter get() {
    // Constructor arguments are fetched inside get, not in the factory's constructor, so each
    // presenter receives whatever the providers supply at that moment.
    return MembersInjectors.injectMembers(
        musicPresenterMembersInjector,
        new MusicPresenter(
            cloudStoragesInteractorProvider.get(),
            nodeInteractorProvider.get(),
            viewerItemMapperProvider.get(),
            trackItemMapperProvider.get(),
            preferenceManagerProvider.get()));
  }

  /**
   * Static shortcut, equivalent to calling the constructor with the same arguments.
   */
  public static Factory<MusicPresenter> create(
      MembersInjector<MusicPresenter> musicPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider,
      Provider<TrackItemMapper> trackItemMapperProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new MusicPresenter_Factory(
        musicPresenterMembersInjector,
        cloudStoragesInteractorProvider,
        nodeInteractorProvider,
        viewerItemMapperProvider,
        trackItemMapperProvider,
        preferenceManagerProvider);
  }
}
