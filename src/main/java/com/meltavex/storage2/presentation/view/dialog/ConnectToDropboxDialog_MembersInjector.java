/*
 * Fills the Dropbox dialog's auth helper from a provider. create() and the constructor only store
 * the provider. Each injectMembers call rejects a null dialog and then asks the provider for a
 * value.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectToDropboxDialog_MembersInjector implements MembersInjector<ConnectToDropboxDialog> {

    private final Provider<DropboxAuthHelper> helperProvider;

    public ConnectToDropboxDialog_MembersInjector(Provider<DropboxAuthHelper> helperProvider) {
        this.helperProvider = helperProvider;
    }

    public static MembersInjector<ConnectToDropboxDialog> create(
            Provider<DropboxAuthHelper> helperProvider) {
        return new ConnectToDropboxDialog_MembersInjector(helperProvider);
    }

    @Override
    public void injectMembers(ConnectToDropboxDialog instance) {
        // Null is refused up front, so the failure names its cause instead of showing up at the
        // field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.helper = helperProvider.get();
    }
}
