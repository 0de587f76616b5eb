/*
 * Runs the force-logout flow as two chained remote steps each: starting a session and verifying
 * the PIN, then verifying the token and logging out of all sessions. The session emitted by the
 * first method is what the second one expects to receive. Each chain is composed with an RxUtils
 * scheduler transformer before being returned.
 */
package com.meltavex.storage.twofactor.forcelogout.domain;

import android.support.annotation.NonNull;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.twofactor.forcelogout.domain.network.TwoFactorServiceProxy;

import io.reactivex.Single;

public class ForceLogoutDataManager {

    @NonNull
    private final TwoFactorServiceProxy mTwoFactorServiceProxy;

    public ForceLogoutDataManager(@NonNull TwoFactorServiceProxy twoFactorServiceProxy) {
        mTwoFactorServiceProxy = twoFactorServiceProxy;
    }

    public Single<TwoFactorServiceProxy.ForceLogoutSession> startSessionAndVerifyPin(String currentPin) {
        return mTwoFactorServiceProxy.startSession()
                .flatMap(session -> mTwoFactorServiceProxy.forceLogoutVerifyPin(session, currentPin))
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
    }

    public Single<TwoFactorServiceProxy.ForceLogoutSession> verifyToken(TwoFactorServiceProxy.ForceLogoutSession session, String token) {
        // The logout call runs only if token verification succeeds; an error from either step ends
        // the Single.
        return mTwoFactorServiceProxy.forceLogoutVerifyToken(session, token)
                .flatMap(mTwoFactorServiceProxy::forceLogoutFromAllSessions)
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle());
    }
}
