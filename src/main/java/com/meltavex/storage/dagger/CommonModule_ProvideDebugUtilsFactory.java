package com.meltavex.storage.dagger;

import android.content.SharedPreferences;

import com.meltavex.storage.utils.DebugUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the DebugUtils binding that CommonModule.provideDebugUtils provides.
 */
public final class CommonModule_ProvideDebugUtilsFactory implements Factory<DebugUtils> {
  private final CommonModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public CommonModule_ProvideDebugUtilsFactory(CommonModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DebugUtils get() {
    return Preconditions.checkNotNull(
        module.provideDebugUtils(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DebugUtils> create(CommonModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new CommonModule_ProvideDebugUtilsFactory(module, sharedPreferencesProvider);
  }
}
