package com.meltavex.storage.view.dialogs;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected server config of a TtlPulsHelpDialogFragment from its provider.
 */
public final class TtlPulsHelpDialogFragment_MembersInjector implements MembersInjector<TtlPulsHelpDialogFragment> {
  private final Provider<ServerConfig> mServerConfigProvider;

  public TtlPulsHelpDialogFragment_MembersInjector(Provider<ServerConfig> mServerConfigProvider) {
    this.mServerConfigProvider = mServerConfigProvider;
  }

  public static MembersInjector<TtlPulsHelpDialogFragment> create(Provider<ServerConfig> mServerConfigProvider) {
    return new TtlPulsHelpDialogFragment_MembersInjector(mServerConfigProvider);
  }

  @Override
  public void injectMembers(TtlPulsHelpDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static void injectMServerConfig(
      TtlPulsHelpDialogFragment instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
