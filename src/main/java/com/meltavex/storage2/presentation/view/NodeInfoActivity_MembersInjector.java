/*
 * Copies four dependencies from their providers into a NodeInfoActivity's package-visible fields:
 * a node interactor, a storages interactor, a Picasso image loader and an RxBus. An instance is
 * made through create or the constructor, with one provider for each field. injectMembers must run
 * before the activity reads any of those fields.
 */
package com.meltavex.storage2.presentation.view;

import com.squareup.picasso.Picasso;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NodeInfoActivity_MembersInjector implements MembersInjector<NodeInfoActivity> {
  /**
   * The providers themselves are kept rather than their values, so every injectMembers call asks
   * each provider again.
   */
  private final Provider<NodeInteractor> mInteractorProvider;

  private final Provider<CloudStoragesInteractor> mStoragesInteractorProvider;

  private final Provider<Picasso> mPicassoProvider;

  private final Provider<RxBus> mRxBusProvider;

  public NodeInfoActivity_MembersInjector(
      Provider<NodeInteractor> mInteractorProvider,
      Provider<CloudStoragesInteractor> mStoragesInteractorProvider,
      Provider<Picasso> mPicassoProvider,
      Provider<RxBus> mRxBusProvider) {  
    this.mInteractorProvider = mInteractorProvider;
    this.mStoragesInteractorProvider = mStoragesInteractorProvider;
    this.mPicassoProvider = mPicassoProvider;
    this.mRxBusProvider = mRxBusProvider;
  }

  public static MembersInjector<NodeInfoActivity> create(Provider<NodeInteractor> mInteractorProvider
      , Provider<CloudStoragesInteractor> mStoragesInteractorProvider
      , Provider<Picasso> mPicassoProvider
      , Provider<RxBus> mRxBusProvider) {  
      return new NodeInfoActivity_MembersInjector(mInteractorProvider, mStoragesInteractorProvider, mPicassoProvider, mRxBusProvider);
  }

  @Override
  public void injectMembers(NodeInfoActivity instance) {  
    // The null check runs before any provider is queried, so a bad call writes no field at all.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in the constructor's provider order, so if a provider throws, the fields
    // after it stay unset.
    instance.mInteractor = mInteractorProvider.get();
    instance.mStoragesInteractor = mStoragesInteractorProvider.get();
    instance.mPicasso = mPicassoProvider.get();
    instance.mRxBus = mRxBusProvider.get();
  }

}
