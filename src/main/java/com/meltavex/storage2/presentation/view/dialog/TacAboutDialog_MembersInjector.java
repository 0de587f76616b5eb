/*
 * Sets TacAboutDialog's mServerConfig field from a stored provider each time injectMembers runs.
 * create is a static shortcut for the constructor.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TacAboutDialog_MembersInjector implements MembersInjector<TacAboutDialog> {
  private final Provider<ServerConfig> serverConfigProvider;

  public TacAboutDialog_MembersInjector(Provider<ServerConfig> serverConfigProvider) {
    this.serverConfigProvider = serverConfigProvider;
  }

  public static MembersInjector<TacAboutDialog> create(Provider<ServerConfig> serverConfigProvider) {
    return new TacAboutDialog_MembersInjector(serverConfigProvider);
  }

  @Override
  public void injectMembers(TacAboutDialog instance) {
    // A null target is rejected with a NullPointerException before the provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = serverConfigProvider.get();
  }
}
