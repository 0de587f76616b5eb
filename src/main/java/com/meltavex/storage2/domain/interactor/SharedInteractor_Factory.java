package com.meltavex.storage2.domain.interactor;

import com.meltavex.storage2.data.repository.node.CacheSharedRepository;
import com.meltavex.storage2.domain.repository.node.NodeRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of SharedInteractor: builds a new one from its providers on each get().
 */
public final class SharedInteractor_Factory implements Factory<SharedInteractor> {
  private final Provider<CacheSharedRepository> repositoryProvider;

  private final Provider<NodeRepository> nodeRepositoryProvider;

  public SharedInteractor_Factory(
      Provider<CacheSharedRepository> repositoryProvider,
      Provider<NodeRepository> nodeRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.nodeRepositoryProvider = nodeRepositoryProvider;
  }

  @Override
  public SharedInteractor get() {
    return new SharedInteractor(
        repositoryProvider.get(),
        nodeRepositoryProvider.get());
  }

  public static Factory<SharedInteractor> create(
      Provider<CacheSharedRepository> repositoryProvider,
      Provider<NodeRepository> nodeRepositoryProvider) {
    return new SharedInteractor_Factory(repositoryProvider, nodeRepositoryProvider);
  }
}
