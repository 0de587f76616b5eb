/*
 * Dagger members injector for TokenActivity that sets its mUserAccountManager field from a
 * provider. injectMembers rejects a null instance with NullPointerException, and the static helper
 * sets the same field without that check.
 */
package com.meltavex.storage.view;

import com.meltavex.common.account.UserAccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenActivity_MembersInjector implements MembersInjector<TokenActivity> {
    private final Provider<UserAccountManager> mUserAccountManagerProvider;

    public TokenActivity_MembersInjector(Provider<UserAccountManager> mUserAccountManagerProvider) {
        this.mUserAccountManagerProvider = mUserAccountManagerProvider;
    }

    public static MembersInjector<TokenActivity> create(Provider<UserAccountManager> mUserAccountManagerProvider) {
        return new TokenActivity_MembersInjector(mUserAccountManagerProvider);
    }

    @Override
    public void injectMembers(TokenActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call asks the provider anew, so the instance received depends on the provider's
        // scope.
        instance.mUserAccountManager = mUserAccountManagerProvider.get();
    }

    public static void injectMUserAccountManager(TokenActivity instance, Provider<UserAccountManager> mUserAccountManagerProvider) {
        instance.mUserAccountManager = mUserAccountManagerProvider.get();
    }
}
