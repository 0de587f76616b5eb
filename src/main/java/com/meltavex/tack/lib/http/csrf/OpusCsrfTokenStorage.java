package com.meltavex.tack.lib.http.csrf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

/**
 * In-memory store keyed by tkn; every public method is synchronized on this instance, so reads and
 * updates of the map never interleave.
 */
public class OpusCsrfTokenStorage implements CsrfTokenStorage {

    // token hash map: KEY=tkn, VALUE=token info
    private HashMap<String, TokenInfo> mAccessToken = new HashMap<>();

    private TokenInfo getToken(String token) {
        return mAccessToken.get(token);
    }

    /**
     * Logs every stored tkn on each validation call; the sums are not logged.
     */
    private synchronized void printAllTokens() {
        Iterator entries = mAccessToken.entrySet().iterator();

        Timber.e("===dump tokens as:===\n");

        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            Timber.d("%s\n", thisEntry.getKey());
        }

        Timber.e("===dump tokens end===");
    }

    /**
     * Replaces any entry with the same tkn, so the newest TokenInfo wins and its count and
     * timestamp start fresh.
     */
    @Override
    public synchronized void addOrUpdateAccessToken(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            throw new NullPointerException("tokenInfo");
        }

        Timber.d("Add access token %s", tokenInfo.getTkn());

        final String tkn = tokenInfo.getTkn();

        if (mAccessToken.containsKey(tkn)) {
            mAccessToken.remove(tkn);
        }

        mAccessToken.put(tkn, tokenInfo);
    }

    /**
     * Removes by tkn only, so an entry stored under the same key is dropped even if its other
     * fields differ.
     */
    public synchronized void removeAccessToken(TokenInfo tokenInfo) {
        Timber.d("Remove access token: %s", tokenInfo.getTkn());
        mAccessToken.remove(tokenInfo.getTkn());
        if (tokenInfo.getCnt() > 1) {
            Timber.w("Token count is > 1");
        }
    }

    /**
     * Checks run in order: presence, sum, then either TTL or count; a positive TTL means the count
     * is never touched.
     */
    @Override
    public synchronized void validateToken(@NonNull String token, @Nullable String sum, boolean decreaseCountIfExists)
            throws CsrfTokenVerificationException {

        printAllTokens();

        TokenInfo tokenInfo = getToken(token);

        if (tokenInfo == null) {
            Timber.e("Failed to verify access token due to no stored token: %s", token);
            throw new CsrfTokenVerificationException("No stored access token");
        }

        final String expectedSum = tokenInfo.getSum();

        Timber.d("Checking sum for access token %s", token);

        if (sum == null) {
            throw new CsrfTokenVerificationException("Empty access token sum");
        }

        if (!sum.equals(expectedSum)) {
            throw new CsrfTokenVerificationException("Invalid access token sum");
        }

        // TTL is in seconds and timestamp in ms, so ttl 60 with timestamp 1000 expires after 61000
        // ms.
        if (tokenInfo.getTtl() > 0) {
            final long expiredTimestamp = tokenInfo.getTimestamp() + tokenInfo.getTtl() * 1000;
            final Date currentDate = new Date();
            if (currentDate.getTime() > expiredTimestamp) {
                removeAccessToken(tokenInfo);
                Timber.e("Failed to verify due to token expired");
                throw new CsrfTokenVerificationException("Expired token");
            }
        } else if (decreaseCountIfExists) {

            int cnt = tokenInfo.getCnt();

            // An entry with count 0 or below is dropped on its next use and that use fails.
            if (cnt <= 0) {
                removeAccessToken(tokenInfo);
                Timber.e("Failed to verify due to token count expired");
                throw new CsrfTokenVerificationException("Token count expired");
            }

            tokenInfo.decreaseCount();

            // The use that brings the count to 0 still succeeds; the entry is removed so the next
            // call fails with "No stored access token".
            if (tokenInfo.getCnt() == 0) {
                removeAccessToken(tokenInfo);
            }

            // Logs the count read before the decrement, one above the stored value.
            Timber.d("Token count update successfully to %s", cnt);
        }
    }
}
