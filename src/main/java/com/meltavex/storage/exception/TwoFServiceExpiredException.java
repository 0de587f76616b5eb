package com.meltavex.storage.exception;

/**
 * Thrown when the two-factor service of the user has expired.
 */
public class TwoFServiceExpiredException extends Exception {

    public TwoFServiceExpiredException() {
    }

    public TwoFServiceExpiredException(String message) {
        super(message);
    }

    public TwoFServiceExpiredException(Throwable cause) {
        super(cause);
    }

    public TwoFServiceExpiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
