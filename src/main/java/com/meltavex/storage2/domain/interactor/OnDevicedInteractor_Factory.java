package com.meltavex.storage2.domain.interactor;

import com.meltavex.storage2.data.repository.LegacyOnDevicedRepository;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory of OnDevicedInteractor: builds a new one from its providers on each get().
 */
public final class OnDevicedInteractor_Factory implements Factory<OnDevicedInteractor> {
  private final Provider<LegacyOnDevicedRepository> legacyOnDevicedRepositoryProvider;

  public OnDevicedInteractor_Factory(
      Provider<LegacyOnDevicedRepository> legacyOnDevicedRepositoryProvider) {
    this.legacyOnDevicedRepositoryProvider = legacyOnDevicedRepositoryProvider;
  }

  @Override
  public OnDevicedInteractor get() {
    return new OnDevicedInteractor(
        legacyOnDevicedRepositoryProvider.get());
  }

  public static Factory<OnDevicedInteractor> create(
      Provider<LegacyOnDevicedRepository> legacyOnDevicedRepositoryProvider) {
    return new OnDevicedInteractor_Factory(legacyOnDevicedRepositoryProvider);
  }
}
