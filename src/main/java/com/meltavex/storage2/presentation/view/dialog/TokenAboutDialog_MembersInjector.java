/*
 * Fills the injectable ServerConfig field of a TokenAboutDialog from a Provider held since
 * construction. Each injectMembers call asks the provider again, so whether instances are shared
 * depends on that provider's scope. A null dialog is rejected with NullPointerException before
 * anything is assigned.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage.config.server.ServerConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenAboutDialog_MembersInjector implements MembersInjector<TokenAboutDialog> {
  private final Provider<ServerConfig> mServerConfigProvider;

  public TokenAboutDialog_MembersInjector(Provider<ServerConfig> mServerConfigProvider) {  
    this.mServerConfigProvider = mServerConfigProvider;
  }

  public static MembersInjector<TokenAboutDialog> create(Provider<ServerConfig> mServerConfigProvider) {  
      return new TokenAboutDialog_MembersInjector(mServerConfigProvider);
  }

  @Override
  public void injectMembers(TokenAboutDialog instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mServerConfig = mServerConfigProvider.get();
  }
}
