/*
 * Sets CheckPurchasePlansDialog's mServerConfig by calling the Provider's get() on each injection.
 * injectMembers rejects a null instance with a NullPointerException, while the static
 * injectMServerConfig assigns the field with no such check.
 */
package com.meltavex.storage.view.dialogs;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckPurchasePlansDialog_MembersInjector
        implements MembersInjector<CheckPurchasePlansDialog> {

  private final Provider<ServerConfig> mServerConfigProvider;

  public CheckPurchasePlansDialog_MembersInjector(
      Provider<ServerConfig> mServerConfigProvider) {
    this.mServerConfigProvider = mServerConfigProvider;
  }

  public static MembersInjector<CheckPurchasePlansDialog> create(
      Provider<ServerConfig> mServerConfigProvider) {
    return new CheckPurchasePlansDialog_MembersInjector(mServerConfigProvider);
  }

  @Override
  public void injectMembers(CheckPurchasePlansDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
  }

  public static void injectMServerConfig(
      CheckPurchasePlansDialog instance, Provider<ServerConfig> mServerConfigProvider) {
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
