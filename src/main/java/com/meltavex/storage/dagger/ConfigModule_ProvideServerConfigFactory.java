package com.meltavex.storage.dagger;

import com.meltavex.common.util.prefs.StringPreference;
import com.meltavex.storage.config.AppBuildConfig;
import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ServerConfig binding that ConfigModule.provideServerConfig provides.
 */
public final class ConfigModule_ProvideServerConfigFactory implements Factory<ServerConfig> {
  private final ConfigModule module;

  private final Provider<AppBuildConfig> appBuildConfigProvider;

  private final Provider<StringPreference> defaultServerConfigNamePrefProvider;

  public ConfigModule_ProvideServerConfigFactory(ConfigModule module, Provider<AppBuildConfig> appBuildConfigProvider, Provider<StringPreference> defaultServerConfigNamePrefProvider) {
    this.module = module;
    this.appBuildConfigProvider = appBuildConfigProvider;
    this.defaultServerConfigNamePrefProvider = defaultServerConfigNamePrefProvider;
  }

  @Override
  public ServerConfig get() {
    return Preconditions.checkNotNull(
        module.provideServerConfig(appBuildConfigProvider.get(), defaultServerConfigNamePrefProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServerConfig> create(ConfigModule module, Provider<AppBuildConfig> appBuildConfigProvider, Provider<StringPreference> defaultServerConfigNamePrefProvider) {
    return new ConfigModule_ProvideServerConfigFactory(module, appBuildConfigProvider, defaultServerConfigNamePrefProvider);
  }
}
