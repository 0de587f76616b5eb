package com.meltavex.storage.exception;

/**
 * Thrown when the server answers 401 (wrong pin, token or session).
 */
public class UnauthorizeException extends Exception {

    public UnauthorizeException() {
    }

    public UnauthorizeException(String message) {
        super(message);
    }

    public UnauthorizeException(Throwable cause) {
        super(cause);
    }

    public UnauthorizeException(String message, Throwable cause) {
        super(message, cause);
    }
}
