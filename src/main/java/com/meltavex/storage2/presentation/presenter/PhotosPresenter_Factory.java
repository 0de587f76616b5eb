/*
 * Dagger factory that builds PhotosPresenter instances. It keeps one Provider for each constructor
 * argument plus a members injector. get() asks each provider for a value, calls the constructor
 * with those values, runs the members injector on the new presenter and returns it. create is a
 * static shortcut that forwards to the constructor.
 */
package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.mapper.PhotoItemMapper;
import com.meltavex.storage2.presentation.mapper.PhotoListItemMapper;
import com.meltavex.storage2.presentation.mapper.ViewerItemMapper;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class PhotosPresenter_Factory implements Factory<PhotosPresenter> {
  /**
   * Applied to the presenter only after its constructor has finished, so anything it injects lands
   * on a fully built instance.
   */
  private final MembersInjector<PhotosPresenter> photosPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<NodeInteractor> nodeInteractorProvider;

  private final Provider<PhotoItemMapper> photoItemMapperProvider;

  private final Provider<PhotoListItemMapper> photoListItemMapperProvider;

  private final Provider<ViewerItemMapper> viewerItemMapperProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() is called.
   */
  public PhotosPresenter_Factory(
      MembersInjector<PhotosPresenter> photosPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<PhotoItemMapper> photoItemMapperProvider,
      Provider<PhotoListItemMapper> photoListItemMapperProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider) {
    this.photosPresenterMembersInjector = photosPresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.nodeInteractorProvider = nodeInteractorProvider;
    this.photoItemMapperProvider = photoItemMapperProvider;
    this.photoListItemMapperProvider = photoListItemMapperProvider;
    this.viewerItemMapperProvider = viewerItemMapperProvider;
  }

  /**
   * Each call constructs a new presenter and asks every provider again, so whether dependencies
   * are shared between presenters depends on how each provider is scoped.
   */
  @Override
  public PhotosPresenter get() {
    // The arguments are taken in the constructor's order: storages interactor, node interactor,
    // photo item mapper, photo list item mapper, then viewer item mapper.
    return MembersInjectors.injectMembers(
        photosPresenterMembersInjector,
        new PhotosPresenter(
            cloudStoragesInteractorProvider.get(),
            nodeInteractorProvider.get(),
            photoItemMapperProvider.get(),
            photoListItemMapperProvider.get(),
            viewerItemMapperProvider.get()));
  }

  /**
   * Takes the same arguments in the same order as the constructor and passes them on unchanged,
   * returning the factory through the Factory interface.
   */
  public static Factory<PhotosPresenter> create(
      MembersInjector<PhotosPresenter> photosPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider,
      Provider<NodeInteractor> nodeInteractorProvider,
      Provider<PhotoItemMapper> photoItemMapperProvider,
      Provider<PhotoListItemMapper> photoListItemMapperProvider,
      Provider<ViewerItemMapper> viewerItemMapperProvider) {
    return new PhotosPresenter_Factory(
        photosPresenterMembersInjector,
        cloudStoragesInteractorProvider,
        nodeInteractorProvider,
        photoItemMapperProvider,
        photoListItemMapperProvider,
        viewerItemMapperProvider);
  }
}
