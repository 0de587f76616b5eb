package com.meltavex.storage.storage.dropbox.data.source.account;

import android.app.Activity;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.users.FullAccount;
import com.meltavex.storage.storage.dropbox.data.DropboxClientFactory;

import io.reactivex.Maybe;
import timber.log.Timber;

/**
 * Runs the Dropbox OAuth2 flow and stores the connected account in the repository.
 */
public class DropboxAuthHelper {

    private static final String CLIENT_VERSION = "meltavex-android";

    private final DropboxStorageAccountsRepository mRepository;
    private final String mAppKey;
    private boolean mAuthStarted;

    public DropboxAuthHelper(DropboxStorageAccountsRepository repository, String appKey) {
        mRepository = repository;
        mAppKey = appKey;
    }

    public void startAuth(Activity activity) {
        mAuthStarted = true;
        Auth.startOAuth2Authentication(activity, mAppKey);
    }

    /**
     * After the Dropbox auth activity returns: reads the token, fetches the account and stores it.
     * Completes empty when no auth was started or no token came back.
     */
    public Maybe<DropboxStorageAccount> checkAuthAndStoreAccount() {
        return Maybe.defer(() -> {
            if (!mAuthStarted) {
                return Maybe.empty();
            }
            String accessToken = Auth.getOAuth2Token();
            if (accessToken == null) {
                return Maybe.empty();
            }
            mAuthStarted = false;
            FullAccount fullAccount = DropboxClientFactory.create(CLIENT_VERSION, accessToken)
                    .users().getCurrentAccount();
            DropboxStorageAccount account = new DropboxStorageAccount(fullAccount.getAccountId(),
                    fullAccount.getName().getDisplayName(), accessToken);
            return mRepository.addAccount(account)
                    .doOnSuccess(added -> Timber.d("Dropbox account %s stored: %s", account, added))
                    .map(added -> account)
                    .toMaybe();
        });
    }
}
