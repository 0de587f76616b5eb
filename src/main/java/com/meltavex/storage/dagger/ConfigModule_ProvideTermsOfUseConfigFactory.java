package com.meltavex.storage.dagger;

import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the TermsOfUseConfig binding that ConfigModule.provideTermsOfUseConfig provides.
 */
public final class ConfigModule_ProvideTermsOfUseConfigFactory implements Factory<TermsOfUseConfig> {
  private final ConfigModule module;

  private final Provider<ServerConfig> serverConfigProvider;

  public ConfigModule_ProvideTermsOfUseConfigFactory(ConfigModule module, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public TermsOfUseConfig get() {
    return Preconditions.checkNotNull(
        module.provideTermsOfUseConfig(serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TermsOfUseConfig> create(ConfigModule module, Provider<ServerConfig> serverConfigProvider) {
    return new ConfigModule_ProvideTermsOfUseConfigFactory(module, serverConfigProvider);
  }
}
