/*
 * Fills the Drive dialog's auth helper field from the provider given at construction. A null
 * instance is rejected with NullPointerException, and every injection calls get again.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectToDriveDialog_MembersInjector
        implements MembersInjector<ConnectToDriveDialog> {
  private final Provider<GoogleDriveAuthHelper> helperProvider;

  public ConnectToDriveDialog_MembersInjector(Provider<GoogleDriveAuthHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<ConnectToDriveDialog> create(
      Provider<GoogleDriveAuthHelper> helperProvider) {
    return new ConnectToDriveDialog_MembersInjector(helperProvider);
  }

  @Override
  public void injectMembers(ConnectToDriveDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.helper = helperProvider.get();
  }
}
