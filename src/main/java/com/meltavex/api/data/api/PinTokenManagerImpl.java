package com.meltavex.api.data.api;

import android.support.annotation.NonNull;

import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.api.domain.api.UserApi;
import com.meltavex.common.account.UserAccountManager;

import io.reactivex.Single;

import timber.log.Timber;

/**
 * Keeps the pin token of the signed-in account: the stored one is used until invalidated, then a
 * new one is requested for this device's XMPP resource and stored in the account.
 */
public class PinTokenManagerImpl implements PinTokenManager {

    private final UserApi mUserApi;
    private final XmppResourceResolver mXmppResourceResolver;
    private final UserAccountManager mUserAccountManager;

    private volatile String mPinToken;
    private volatile boolean mInvalidated;

    public PinTokenManagerImpl(@NonNull UserApi userApi,
                               @NonNull XmppResourceResolver xmppResourceResolver,
                               @NonNull UserAccountManager userAccountManager) {
        mUserApi = userApi;
        mXmppResourceResolver = xmppResourceResolver;
        mUserAccountManager = userAccountManager;
    }

    @Override
    public Single<PinToken> getPinToken() {
        return Single.defer(() -> {
            String token = mPinToken;
            if (isEmpty(token) && !mInvalidated) {
                token = mUserAccountManager.getPinToken();
            }
            if (!isEmpty(token)) {
                return Single.just(new PinToken(token));
            }
            return mUserApi.getPinToken(mXmppResourceResolver.getXmppResource())
                    .map(newToken -> {
                        if (isEmpty(newToken)) {
                            throw new IllegalStateException("Server returned no pin token");
                        }
                        Timber.d("New pin token received");
                        mPinToken = newToken;
                        mInvalidated = false;
                        mUserAccountManager.updatePinToken(newToken);
                        return new PinToken(newToken);
                    });
        });
    }

    @Override
    public void invalidate() {
        mPinToken = null;
        mInvalidated = true;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Gives the XMPP resource id of this device, sent as its udid with the pin login.
     */
    public interface XmppResourceResolver {

        String getXmppResource();
    }
}
