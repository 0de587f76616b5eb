package com.meltavex.storage2.presentation.view.home;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.HomePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns mHomePresenter, mRxBus and mCloudStoragesInteractor on a HomeActivity.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<HomePresenter> mHomePresenterProvider;

  private final Provider<RxBus> mRxBusProvider;

  private final Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider;

  public HomeActivity_MembersInjector(
      Provider<HomePresenter> mHomePresenterProvider,
      Provider<RxBus> mRxBusProvider,
      Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
    this.mHomePresenterProvider = mHomePresenterProvider;
    this.mRxBusProvider = mRxBusProvider;
    this.mCloudStoragesInteractorProvider = mCloudStoragesInteractorProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<HomePresenter> mHomePresenterProvider,
      Provider<RxBus> mRxBusProvider,
      Provider<CloudStoragesInteractor> mCloudStoragesInteractorProvider) {
    return new HomeActivity_MembersInjector(
        mHomePresenterProvider, mRxBusProvider, mCloudStoragesInteractorProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mHomePresenter = mHomePresenterProvider.get();
    instance.mRxBus = mRxBusProvider.get();
    instance.mCloudStoragesInteractor = mCloudStoragesInteractorProvider.get();
  }
}
