package com.meltavex.tack.lib.http.csrf;

/**
 * Thrown when a request's access token is unknown, expired or carries the wrong sum.
 */
public class CsrfTokenVerificationException extends Exception {

    public CsrfTokenVerificationException(String message) {
        super(message);
    }
}
