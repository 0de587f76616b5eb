package com.meltavex.storage.dagger;

import android.app.Application;

import com.meltavex.storage.utils.NetworkChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the NetworkChecker binding that NetworkModule.provideNetworkChecker provides.
 */
public final class NetworkModule_ProvideNetworkCheckerFactory implements Factory<NetworkChecker> {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  public NetworkModule_ProvideNetworkCheckerFactory(NetworkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NetworkChecker get() {
    return Preconditions.checkNotNull(
        module.provideNetworkChecker(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkChecker> create(NetworkModule module, Provider<Application> applicationProvider) {
    return new NetworkModule_ProvideNetworkCheckerFactory(module, applicationProvider);
  }
}
