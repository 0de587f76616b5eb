package com.meltavex.tack.lib.http.csrf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface CsrfTokenStorage {

    /**
     * @throws NullPointerException if tokenInfo is null
     */
    void addOrUpdateAccessToken(@NonNull TokenInfo tokenInfo);

    /**
     * Throws when no entry exists for token, when sum is null or differs from the stored sum, or
     * when the entry has expired by time or by use count.
     */
    void validateToken(@NonNull String token,
                       @Nullable String sum,
                       boolean decreaseCountIfExists) throws CsrfTokenVerificationException;
}
