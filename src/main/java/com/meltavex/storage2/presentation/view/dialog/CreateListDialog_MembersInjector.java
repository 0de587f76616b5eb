/*
 * Fills a CreateListDialog's injected fields the same way the folder dialog's injector does.
 * Providers are stored at construction, and create is a static factory that does the same as the
 * constructor. injectMembers sets six fields from five providers and reuses the Helper provider
 * for mHelper and mNodesHelper.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.CreateNodePresenter;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateListDialog_MembersInjector implements MembersInjector<CreateListDialog> {
  private final Provider<NodeInteractor> interactorProvider;

  private final Provider<SharedInteractor> mSharedInteractorProvider;

  /**
   * Supplies both mHelper and mNodesHelper, one get call each.
   */
  private final Provider<Helper> mHelperAndMNodesHelperProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<CreateNodePresenter> mCreateNodePresenterProvider;

  public CreateListDialog_MembersInjector(
      Provider<NodeInteractor> interactorProvider,
      Provider<SharedInteractor> mSharedInteractorProvider,
      Provider<Helper> mHelperAndMNodesHelperProvider,
      Provider<RxBus> rxBusProvider,
      Provider<CreateNodePresenter> mCreateNodePresenterProvider) {
    this.interactorProvider = interactorProvider;
    this.mSharedInteractorProvider = mSharedInteractorProvider;
    this.mHelperAndMNodesHelperProvider = mHelperAndMNodesHelperProvider;
    this.rxBusProvider = rxBusProvider;
    this.mCreateNodePresenterProvider = mCreateNodePresenterProvider;
  }

  public static MembersInjector<CreateListDialog> create(
      Provider<NodeInteractor> interactorProvider,
      Provider<SharedInteractor> mSharedInteractorProvider,
      Provider<Helper> mHelperAndMNodesHelperProvider,
      Provider<RxBus> rxBusProvider,
      Provider<CreateNodePresenter> mCreateNodePresenterProvider) {
    return new CreateListDialog_MembersInjector(
        interactorProvider, 
        mSharedInteractorProvider, 
        mHelperAndMNodesHelperProvider, 
        rxBusProvider, 
        mCreateNodePresenterProvider);
  }

  @Override
  public void injectMembers(CreateListDialog instance) {
    // A null instance fails with NullPointerException before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
    instance.mSharedInteractor = mSharedInteractorProvider.get();
    instance.mHelper = mHelperAndMNodesHelperProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.mCreateNodePresenter = mCreateNodePresenterProvider.get();
    // Whether this is the same object as mHelper depends on the Helper provider's scope.
    instance.mNodesHelper = mHelperAndMNodesHelperProvider.get();
  }
}
