package com.meltavex.token.storage;

import com.meltavex.token.TokenVO;

import java.util.List;

/**
 * Keeps the two-factor tokens received until they are used or expire.
 */
public interface TokenStorage {

    /**
     * Stores the token, replacing a stored token for the same client and object.
     */
    void add(TokenVO token);

    void remove(String token);

    /**
     * Tokens still valid at the given time (milliseconds).
     */
    List<TokenVO> getTokens(long currentTimeMillis);

    void clear();
}
