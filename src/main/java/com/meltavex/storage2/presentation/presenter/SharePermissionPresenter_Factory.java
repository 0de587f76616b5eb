package com.meltavex.storage2.presentation.presenter;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Dagger factory of SharePermissionPresenter: builds a new one from its providers on each get().
 */
public final class SharePermissionPresenter_Factory implements Factory<SharePermissionPresenter> {
  private final MembersInjector<SharePermissionPresenter> sharePermissionPresenterMembersInjector;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  public SharePermissionPresenter_Factory(
      MembersInjector<SharePermissionPresenter> sharePermissionPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    this.sharePermissionPresenterMembersInjector = sharePermissionPresenterMembersInjector;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
  }

  @Override
  public SharePermissionPresenter get() {
    return MembersInjectors.injectMembers(
        sharePermissionPresenterMembersInjector,
        new SharePermissionPresenter(
        cloudStoragesInteractorProvider.get()));
  }

  public static Factory<SharePermissionPresenter> create(
      MembersInjector<SharePermissionPresenter> sharePermissionPresenterMembersInjector,
      Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider) {
    return new SharePermissionPresenter_Factory(sharePermissionPresenterMembersInjector, cloudStoragesInteractorProvider);
  }
}
