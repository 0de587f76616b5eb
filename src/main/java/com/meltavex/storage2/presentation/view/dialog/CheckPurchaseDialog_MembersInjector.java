/*
 * Fills the purchase dialog's ServerConfig field from the provider given at construction. It
 * throws NullPointerException for a null instance and calls get once on each injection.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckPurchaseDialog_MembersInjector implements MembersInjector<CheckPurchaseDialog> {
  private final Provider<ServerConfig> mServerConfigProvider;

  public CheckPurchaseDialog_MembersInjector(Provider<ServerConfig> mServerConfigProvider) {
    this.mServerConfigProvider = mServerConfigProvider;
  }

  public static MembersInjector<CheckPurchaseDialog> create(
      Provider<ServerConfig> mServerConfigProvider) {
    return new CheckPurchaseDialog_MembersInjector(mServerConfigProvider);
  }

  @Override
  public void injectMembers(CheckPurchaseDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
