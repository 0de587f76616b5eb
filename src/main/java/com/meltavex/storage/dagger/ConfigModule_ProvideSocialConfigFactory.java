package com.meltavex.storage.dagger;

import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the SocialConfig binding that ConfigModule.provideSocialConfig provides.
 */
public final class ConfigModule_ProvideSocialConfigFactory implements Factory<SocialConfig> {
  private final ConfigModule module;

  private final Provider<ServerConfig> serverConfigProvider;

  public ConfigModule_ProvideSocialConfigFactory(ConfigModule module, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public SocialConfig get() {
    return Preconditions.checkNotNull(
        module.provideSocialConfig(serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SocialConfig> create(ConfigModule module, Provider<ServerConfig> serverConfigProvider) {
    return new ConfigModule_ProvideSocialConfigFactory(module, serverConfigProvider);
  }
}
