/*
 * Sets the four injected fields of a SharedByMeFragment from their providers. The constructor and
 * create only store the providers, and nothing is fetched until injectMembers runs. That call must
 * happen before the fragment's createPresenter reads mInteractor and mTitleHolder.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharedByMeFragment_MembersInjector implements MembersInjector<SharedByMeFragment> {
  private final Provider<SharedInteractor> mInteractorProvider;

  private final Provider<Helper> mCacheHelperProvider;

  private final Provider<TitleHolder> mTitleHolderProvider;

  private final Provider<RxBus> mRxBusProvider;

  public SharedByMeFragment_MembersInjector(Provider<SharedInteractor> mInteractorProvider, Provider<Helper> mCacheHelperProvider, Provider<TitleHolder> mTitleHolderProvider, Provider<RxBus> mRxBusProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mCacheHelperProvider = mCacheHelperProvider;
    this.mTitleHolderProvider = mTitleHolderProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<SharedByMeFragment> create(Provider<SharedInteractor> mInteractorProvider, Provider<Helper> mCacheHelperProvider, Provider<TitleHolder> mTitleHolderProvider, Provider<RxBus> mRxBusProvider) {
    return new SharedByMeFragment_MembersInjector(mInteractorProvider, mCacheHelperProvider, mTitleHolderProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(SharedByMeFragment instance) {
    // A null fragment throws before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field takes one get() from its own provider, in this fixed order. Whether separate
    // fragments receive the same object depends on each provider's scope.
    instance.mInteractor = mInteractorProvider.get();
    instance.mCacheHelper = mCacheHelperProvider.get();
    instance.mTitleHolder = mTitleHolderProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }
}
