package com.meltavex.storage.dagger;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the SharedPreferences binding that CommonModule.provideSharedPreferences provides.
 */
public final class CommonModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final CommonModule module;

  private final Provider<Application> applicationProvider;

  public CommonModule_ProvideSharedPreferencesFactory(CommonModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(CommonModule module, Provider<Application> applicationProvider) {
    return new CommonModule_ProvideSharedPreferencesFactory(module, applicationProvider);
  }
}
