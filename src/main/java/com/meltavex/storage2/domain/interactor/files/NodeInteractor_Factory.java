/*
 * Builds NodeInteractor instances for Dagger through its Factory interface, with one javax.inject
 * Provider per constructor dependency. The providers are stored when the factory is constructed,
 * directly or through the static create. Each get() asks every provider for a value and calls the
 * NodeInteractor constructor with them.
 */
package com.meltavex.storage2.domain.interactor.files;

import com.meltavex.storage.model.sync.FileSync;
import com.meltavex.storage.model.sync.FolderSync;
import com.meltavex.storage.model.sync.ListSync;
import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.data.repository.node.ViewerCache;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.domain.repository.node.NodeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NodeInteractor_Factory implements Factory<NodeInteractor> {
  private final Provider<NodeRepository> nodeRepositoryProvider;

  private final Provider<FolderSync> folderSyncProvider;

  private final Provider<FileSync> fileSyncProvider;

  private final Provider<ListSync> listSyncProvider;

  private final Provider<CacheSharedRepository> sharedRepositoryProvider;

  private final Provider<RxBus> eventBusProvider;

  private final Provider<ViewerCache> viewerCacheProvider;

  public NodeInteractor_Factory(
      Provider<NodeRepository> nodeRepositoryProvider,
      Provider<FolderSync> folderSyncProvider,
      Provider<FileSync> fileSyncProvider,
      Provider<ListSync> listSyncProvider,
      Provider<CacheSharedRepository> sharedRepositoryProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ViewerCache> viewerCacheProvider) {
    this.nodeRepositoryProvider = nodeRepositoryProvider;
    this.folderSyncProvider = folderSyncProvider;
    this.fileSyncProvider = fileSyncProvider;
    this.listSyncProvider = listSyncProvider;
    this.sharedRepositoryProvider = sharedRepositoryProvider;
    this.eventBusProvider = eventBusProvider;
    this.viewerCacheProvider = viewerCacheProvider;
  }

  @Override
  public NodeInteractor get() {
    // The arguments follow NodeInteractor's constructor order exactly, so a change to that
    // constructor's parameters needs the same change here. The providers are queried again on
    // every call.
    return new NodeInteractor(
        nodeRepositoryProvider.get(),
        folderSyncProvider.get(),
        fileSyncProvider.get(),
        listSyncProvider.get(),
        sharedRepositoryProvider.get(),
        eventBusProvider.get(),
        viewerCacheProvider.get());
  }

  /**
   * Does the same as the constructor, but returns the result typed as the Factory interface.
   */
  public static Factory<NodeInteractor> create(
      Provider<NodeRepository> nodeRepositoryProvider,
      Provider<FolderSync> folderSyncProvider,
      Provider<FileSync> fileSyncProvider,
      Provider<ListSync> listSyncProvider,
      Provider<CacheSharedRepository> sharedRepositoryProvider,
      Provider<RxBus> eventBusProvider,
      Provider<ViewerCache> viewerCacheProvider) {
    return new NodeInteractor_Factory(
        nodeRepositoryProvider,
        folderSyncProvider,
        fileSyncProvider,
        listSyncProvider,
        sharedRepositoryProvider,
        eventBusProvider,
        viewerCacheProvider);
  }
}
