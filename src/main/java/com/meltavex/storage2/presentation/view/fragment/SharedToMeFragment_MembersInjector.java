/*
 * Sets the injected fields of a SharedToMeFragment from seven providers. The constructor and
 * create only store the providers. injectMembers does the fetching, with one get() per field, and
 * must run before the fragment uses any of these fields. Eight fields are set from seven providers
 * because mCacheHelperProvider supplies two of them.
 */
package com.meltavex.storage2.presentation.view.fragment;

import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SharedToMeFragment_MembersInjector implements MembersInjector<SharedToMeFragment> {
  private final Provider<SharedInteractor> mInteractorProvider;

  private final Provider<Helper> mCacheHelperProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<NodeInteractor> mNodeInteractorProvider;

  private final Provider<PasteNodeHolder> pasteNodeHolderProvider;

  private final Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider;

  private final Provider<TitleHolder> mTitleHolderProvider;

  public SharedToMeFragment_MembersInjector(Provider<SharedInteractor> mInteractorProvider, Provider<Helper> mCacheHelperProvider, Provider<RxBus> rxBusProvider, Provider<NodeInteractor> mNodeInteractorProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<TitleHolder> mTitleHolderProvider) {
    this.mInteractorProvider = mInteractorProvider;
    this.mCacheHelperProvider = mCacheHelperProvider;
    this.rxBusProvider = rxBusProvider;
    this.mNodeInteractorProvider = mNodeInteractorProvider;
    this.pasteNodeHolderProvider = pasteNodeHolderProvider;
    this.cloudStoragesInteractorProvider = cloudStoragesInteractorProvider;
    this.mTitleHolderProvider = mTitleHolderProvider;
  }

  public static MembersInjector<SharedToMeFragment> create(Provider<SharedInteractor> mInteractorProvider, Provider<Helper> mCacheHelperProvider, Provider<RxBus> rxBusProvider, Provider<NodeInteractor> mNodeInteractorProvider, Provider<PasteNodeHolder> pasteNodeHolderProvider, Provider<CloudStoragesInteractor> cloudStoragesInteractorProvider, Provider<TitleHolder> mTitleHolderProvider) {
    return new SharedToMeFragment_MembersInjector(mInteractorProvider, mCacheHelperProvider, rxBusProvider, mNodeInteractorProvider, pasteNodeHolderProvider, cloudStoragesInteractorProvider, mTitleHolderProvider);
  }

  @Override
  public void injectMembers(SharedToMeFragment instance) {
    // A null fragment throws NullPointerException before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mInteractor = mInteractorProvider.get();
    instance.mCacheHelper = mCacheHelperProvider.get();
    instance.rxBus = rxBusProvider.get();
    // helper is filled from mCacheHelperProvider, the same provider as mCacheHelper, through a
    // second get(); whether the two fields hold one object depends on that provider's scope.
    instance.helper = mCacheHelperProvider.get();
    instance.mNodeInteractor = mNodeInteractorProvider.get();
    instance.pasteNodeHolder = pasteNodeHolderProvider.get();
    instance.cloudStoragesInteractor = cloudStoragesInteractorProvider.get();
    // Fields are filled in this fixed order, so a provider whose get() throws leaves every later
    // field unset.
    instance.mTitleHolder = mTitleHolderProvider.get();
  }
}
