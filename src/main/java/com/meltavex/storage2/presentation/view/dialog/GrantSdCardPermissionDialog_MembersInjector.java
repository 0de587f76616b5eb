/*
 * Dagger members injector that sets GrantSdCardPermissionDialog's helper field from a provider;
 * create is a static shortcut for the constructor.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GrantSdCardPermissionDialog_MembersInjector implements MembersInjector<GrantSdCardPermissionDialog> {
    private final Provider<Helper> helperProvider;

    public GrantSdCardPermissionDialog_MembersInjector(Provider<Helper> helperProvider) {
        this.helperProvider = helperProvider;
    }

    public static MembersInjector<GrantSdCardPermissionDialog> create(Provider<Helper> helperProvider) {
        return new GrantSdCardPermissionDialog_MembersInjector(helperProvider);
    }

    @Override
    public void injectMembers(GrantSdCardPermissionDialog instance) {
        // A null dialog throws before the provider is called; otherwise one value is fetched per
        // call.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.helper = this.helperProvider.get();
        }
    }
}
