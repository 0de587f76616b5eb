package com.meltavex.storage.dagger;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the String binding that DropboxModule.provideDropboxAppKey provides.
 */
public final class DropboxModule_ProvideDropboxAppKeyFactory implements Factory<String> {
  private final DropboxModule module;

  private final Provider<ServerConfig> serverConfigProvider;

  public DropboxModule_ProvideDropboxAppKeyFactory(DropboxModule module, Provider<ServerConfig> serverConfigProvider) {
    this.module = module;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public String get() {
    return Preconditions.checkNotNull(
        module.provideDropboxAppKey(serverConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(DropboxModule module, Provider<ServerConfig> serverConfigProvider) {
    return new DropboxModule_ProvideDropboxAppKeyFactory(module, serverConfigProvider);
  }
}
