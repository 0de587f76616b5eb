package com.meltavex.storage.dagger;

import android.content.SharedPreferences;

import com.meltavex.common.util.prefs.StringPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the StringPreference binding that ConfigModule.provideDefaultServerConfigNamePref provides.
 */
public final class ConfigModule_ProvideDefaultServerConfigNamePrefFactory implements Factory<StringPreference> {
  private final ConfigModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ConfigModule_ProvideDefaultServerConfigNamePrefFactory(ConfigModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public StringPreference get() {
    return Preconditions.checkNotNull(
        module.provideDefaultServerConfigNamePref(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringPreference> create(ConfigModule module, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ConfigModule_ProvideDefaultServerConfigNamePrefFactory(module, sharedPreferencesProvider);
  }
}
