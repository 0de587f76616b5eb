package com.meltavex.storage.twofactor.forcelogout.di;

import com.meltavex.storage.twofactor.forcelogout.ForceLogoutContract;
import com.meltavex.storage.twofactor.forcelogout.domain.ForceLogoutDataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the Presenter binding that ForceLogoutModule.provideForceLogoutPresenter provides.
 */
public final class ForceLogoutModule_ProvideForceLogoutPresenterFactory implements Factory<ForceLogoutContract.Presenter> {
  private final ForceLogoutModule module;

  private final Provider<ForceLogoutDataManager> dataManagerProvider;

  public ForceLogoutModule_ProvideForceLogoutPresenterFactory(ForceLogoutModule module, Provider<ForceLogoutDataManager> dataManagerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public ForceLogoutContract.Presenter get() {
    return Preconditions.checkNotNull(
        module.provideForceLogoutPresenter(dataManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForceLogoutContract.Presenter> create(ForceLogoutModule module, Provider<ForceLogoutDataManager> dataManagerProvider) {
    return new ForceLogoutModule_ProvideForceLogoutPresenterFactory(module, dataManagerProvider);
  }
}
