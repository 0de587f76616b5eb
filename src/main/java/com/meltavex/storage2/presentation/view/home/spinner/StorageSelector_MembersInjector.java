/*
 * Fills the three injected fields of a StorageSelector from its providers. injectMembers rejects a
 * null instance with a NullPointerException before touching any provider. It then takes one value
 * from each provider and assigns the storage interactor, the title holder and the initialization
 * helper, in that order. create is a static shortcut to the constructor.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.misc.InitializationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageSelector_MembersInjector implements MembersInjector<StorageSelector> {
  private final Provider<CloudStoragesInteractor> mStoragesInteractorProvider;

  private final Provider<TitleHolder> mTitleHolderProvider;

  private final Provider<InitializationHelper> initHelperProvider;

  public StorageSelector_MembersInjector(
      Provider<CloudStoragesInteractor> mStoragesInteractorProvider,
      Provider<TitleHolder> mTitleHolderProvider,
      Provider<InitializationHelper> initHelperProvider) {
    this.mStoragesInteractorProvider = mStoragesInteractorProvider;
    this.mTitleHolderProvider = mTitleHolderProvider;
    this.initHelperProvider = initHelperProvider;
  }

  public static MembersInjector<StorageSelector> create(
      Provider<CloudStoragesInteractor> mStoragesInteractorProvider,
      Provider<TitleHolder> mTitleHolderProvider,
      Provider<InitializationHelper> initHelperProvider) {
    return new StorageSelector_MembersInjector(
        mStoragesInteractorProvider, mTitleHolderProvider, initHelperProvider);
  }

  @Override
  public void injectMembers(StorageSelector instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so whether instances are shared depends on how each
    // provider is scoped.
    instance.mStoragesInteractor = mStoragesInteractorProvider.get();
    instance.mTitleHolder = mTitleHolderProvider.get();
    instance.initHelper = initHelperProvider.get();
  }
}
