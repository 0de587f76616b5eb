/*
 * Dagger members injector for PicturePagerAdapter: each injectMembers call asks the provider for a
 * ServerConfig and assigns it to the adapter's serverConfig field.
 */
package com.meltavex.storage.view.adapters;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PicturePagerAdapter_MembersInjector implements MembersInjector<PicturePagerAdapter> {
  private final Provider<ServerConfig> serverConfigProvider;

  public PicturePagerAdapter_MembersInjector(Provider<ServerConfig> serverConfigProvider) {
      this.serverConfigProvider = serverConfigProvider;
  }

  public static MembersInjector<PicturePagerAdapter> create(Provider<ServerConfig> serverConfigProvider) {
    return new PicturePagerAdapter_MembersInjector(serverConfigProvider);
  }

  @Override
  public void injectMembers(PicturePagerAdapter instance) {
    // A null adapter is rejected before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.serverConfig = serverConfigProvider.get();
  }

  /**
   * Static variant that assigns the field directly, without the null check.
   */
  public static void injectServerConfig(PicturePagerAdapter instance, Provider<ServerConfig> serverConfigProvider) {
    instance.serverConfig = serverConfigProvider.get();
  }
}
