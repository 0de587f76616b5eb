package com.meltavex.storage.dagger;

import com.meltavex.storage.config.AppBuildConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the AppBuildConfig binding that ReleaseConfigModule.provideAppBuildConfig provides.
 */
public final class ReleaseConfigModule_ProvideAppBuildConfigFactory implements Factory<AppBuildConfig> {
  private final ReleaseConfigModule module;

  public ReleaseConfigModule_ProvideAppBuildConfigFactory(ReleaseConfigModule module) {
    this.module = module;
  }

  @Override
  public AppBuildConfig get() {
    return Preconditions.checkNotNull(
        module.provideAppBuildConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppBuildConfig> create(ReleaseConfigModule module) {
    return new ReleaseConfigModule_ProvideAppBuildConfigFactory(module);
  }
}
