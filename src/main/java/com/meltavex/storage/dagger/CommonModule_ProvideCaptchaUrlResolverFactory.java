package com.meltavex.storage.dagger;

import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the CaptchaServiceUrlResolver binding that CommonModule.provideCaptchaUrlResolver provides.
 */
public final class CommonModule_ProvideCaptchaUrlResolverFactory implements Factory<CaptchaServiceUrlResolver> {
  private final CommonModule module;

  private final Provider<ServerConfig> serverConfigProvider;

  public CommonModule_ProvideCaptchaUrlResolverFactory(CommonModule module, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public CaptchaServiceUrlResolver get() {
    return Preconditions.checkNotNull(
        module.provideCaptchaUrlResolver(serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CaptchaServiceUrlResolver> create(CommonModule module, Provider<ServerConfig> serverConfigProvider) {
    return new CommonModule_ProvideCaptchaUrlResolverFactory(module, serverConfigProvider);
  }
}
