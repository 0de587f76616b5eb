/*
 * Dagger members injector for InviteToMeltavexDialog, built from one Helper provider either
 * directly or through create; injectMembers fetches from that provider on each call.
 */
package com.meltavex.storage2.presentation.view.dialog;

import com.meltavex.storage2.presentation.utils.Helper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the mHelper field of an InviteToMeltavexDialog; a null dialog throws before the provider is
 * used.
 */
public final class InviteToMeltavexDialog_MembersInjector implements MembersInjector<InviteToMeltavexDialog> {
    private final Provider<Helper> mHelperProvider;

    /**
     * Stores the provider only; no helper is fetched until injection.
     */
    public InviteToMeltavexDialog_MembersInjector(Provider<Helper> mHelperProvider) {
        this.mHelperProvider = mHelperProvider;
    }

    public static MembersInjector<InviteToMeltavexDialog> create(Provider<Helper> mHelperProvider) {
        return new InviteToMeltavexDialog_MembersInjector(mHelperProvider);
    }

    @Override
    public void injectMembers(InviteToMeltavexDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // send in InviteToMeltavexDialog calls inviteToMeltavex on this field, so injection
            // must come before a click on OK.
            instance.mHelper = this.mHelperProvider.get();
        }
    }
}
