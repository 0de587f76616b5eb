package com.meltavex.storage.dagger;

import com.meltavex.storage.helpers.SharedPreferencesHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the SharedPreferencesHelper binding that CommonModule.provideSharedPreferencesHelper provides.
 */
public final class CommonModule_ProvideSharedPreferencesHelperFactory implements Factory<SharedPreferencesHelper> {
  private final CommonModule module;

  public CommonModule_ProvideSharedPreferencesHelperFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferencesHelper get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferencesHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesHelper> create(CommonModule module) {
    return new CommonModule_ProvideSharedPreferencesHelperFactory(module);
  }
}
