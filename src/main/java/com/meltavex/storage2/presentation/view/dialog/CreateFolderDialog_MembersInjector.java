/*
 * Fills the dependencies a CreateFolderDialog needs from five providers held since construction;
 * create is a static factory that does the same as the constructor. injectMembers sets six fields,
 * because one Helper provider supplies both mHelper and mNodesHelper. Those two fields hold the
 * same object only if that provider returns the same instance on each get.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.CreateNodePresenter;
import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateFolderDialog_MembersInjector implements MembersInjector<CreateFolderDialog> {
  private final Provider<NodeInteractor> interactorProvider;

  private final Provider<SharedInteractor> mSharedInteractorProvider;

  /**
   * Used twice in injectMembers, once for mHelper and once for mNodesHelper.
   */
  private final Provider<Helper> mHelperAndMNodesHelperProvider;

  private final Provider<RxBus> rxBusProvider;

  private final Provider<CreateNodePresenter> mCreateNodePresenterProvider;

  public CreateFolderDialog_MembersInjector(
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

  public static MembersInjector<CreateFolderDialog> create(
      Provider<NodeInteractor> interactorProvider,
      Provider<SharedInteractor> mSharedInteractorProvider,
      Provider<Helper> mHelperAndMNodesHelperProvider,
      Provider<RxBus> rxBusProvider,
      Provider<CreateNodePresenter> mCreateNodePresenterProvider) {
    return new CreateFolderDialog_MembersInjector(
        interactorProvider, 
        mSharedInteractorProvider, 
        mHelperAndMNodesHelperProvider, 
        rxBusProvider, 
        mCreateNodePresenterProvider);
  }

  @Override
  public void injectMembers(CreateFolderDialog instance) {
    // A null instance fails with NullPointerException before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.interactor = interactorProvider.get();
    instance.mSharedInteractor = mSharedInteractorProvider.get();
    instance.mHelper = mHelperAndMNodesHelperProvider.get();
    instance.rxBus = rxBusProvider.get();
    instance.mCreateNodePresenter = mCreateNodePresenterProvider.get();
    // A second get on the Helper provider; if that provider is unscoped, mNodesHelper is a
    // different object from mHelper.
    instance.mNodesHelper = mHelperAndMNodesHelperProvider.get();
  }
}
