/*
 * Supplies AudioPlayerService with its ServerConfig by taking one instance from the provider per
 * injection. injectMembers rejects a null target, while the static injectServerConfig writes the
 * field directly without that check.
 */
package com.meltavex.storage.service;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioPlayerService_MembersInjector implements MembersInjector<AudioPlayerService> {
  private final Provider<ServerConfig> serverConfigProvider;

  public AudioPlayerService_MembersInjector(Provider<ServerConfig> serverConfigProvider) {
    this.serverConfigProvider = serverConfigProvider;
  }

  public static MembersInjector<AudioPlayerService> create(Provider<ServerConfig> serverConfigProvider) {
    return new AudioPlayerService_MembersInjector(serverConfigProvider);
  }

  @Override
  public void injectMembers(AudioPlayerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Provider.get is called on each injection, so whether services share one ServerConfig depends
    // on the provider's scope.
    instance.serverConfig = serverConfigProvider.get();
  }

  public static void injectServerConfig(AudioPlayerService instance, Provider<ServerConfig> serverConfigProvider) {
    instance.serverConfig = serverConfigProvider.get();
  }
}
