package com.meltavex.storage.dagger.ui;

import com.meltavex.storage2.data.repository.IContactGroupRepository;
import com.meltavex.storage2.data.repository.IContactRepository;
import com.meltavex.storage2.domain.interactor.ContactInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ContactInteractor binding that UiModule.provideContactInteractor provides.
 */
public final class UiModule_ProvideContactInteractorFactory implements Factory<ContactInteractor> {
  private final UiModule module;

  private final Provider<IContactRepository> contactRepositoryProvider;

  private final Provider<IContactGroupRepository> contactGroupRepositoryProvider;

  public UiModule_ProvideContactInteractorFactory(UiModule module, Provider<IContactRepository> contactRepositoryProvider, Provider<IContactGroupRepository> contactGroupRepositoryProvider) {
    this.module = module;
    this.contactRepositoryProvider = contactRepositoryProvider;
    this.contactGroupRepositoryProvider = contactGroupRepositoryProvider;
  }

  @Override
  public ContactInteractor get() {
    return Preconditions.checkNotNull(
        module.provideContactInteractor(contactRepositoryProvider.get(), contactGroupRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactInteractor> create(UiModule module, Provider<IContactRepository> contactRepositoryProvider, Provider<IContactGroupRepository> contactGroupRepositoryProvider) {
    return new UiModule_ProvideContactInteractorFactory(module, contactRepositoryProvider, contactGroupRepositoryProvider);
  }
}
