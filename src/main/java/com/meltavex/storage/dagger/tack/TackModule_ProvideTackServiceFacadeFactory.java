package com.meltavex.storage.dagger.tack;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.utils.NetworkChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the TackServiceFacade binding that TackModule.provideTackServiceFacade provides.
 */
public final class TackModule_ProvideTackServiceFacadeFactory implements Factory<TackServiceFacade> {
  private final TackModule module;

  private final Provider<Context> contextProvider;

  private final Provider<NetworkChecker> networkCheckerProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FileStorageManager> fileStorageManagerProvider;

  private final Provider<UserAccountManager> userAccountManagerProvider;

  public TackModule_ProvideTackServiceFacadeFactory(TackModule module, Provider<Context> contextProvider, Provider<NetworkChecker> networkCheckerProvider, Provider<SharedPreferences> preferencesProvider, Provider<FileStorageManager> fileStorageManagerProvider, Provider<UserAccountManager> userAccountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.networkCheckerProvider = networkCheckerProvider;
    this.preferencesProvider = preferencesProvider;
    this.fileStorageManagerProvider = fileStorageManagerProvider;
    this.userAccountManagerProvider = userAccountManagerProvider;
  }

  @Override
  public TackServiceFacade get() {
    return Preconditions.checkNotNull(
        module.provideTackServiceFacade(contextProvider.get(), networkCheckerProvider.get(), preferencesProvider.get(), fileStorageManagerProvider.get(), userAccountManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TackServiceFacade> create(TackModule module, Provider<Context> contextProvider, Provider<NetworkChecker> networkCheckerProvider, Provider<SharedPreferences> preferencesProvider, Provider<FileStorageManager> fileStorageManagerProvider, Provider<UserAccountManager> userAccountManagerProvider) {
    return new TackModule_ProvideTackServiceFacadeFactory(module, contextProvider, networkCheckerProvider, preferencesProvider, fileStorageManagerProvider, userAccountManagerProvider);
  }
}
