package com.meltavex.storage.exception;

/**
 * Thrown when the server is temporarily unavailable (maintenance).
 */
public class ServerUnavailableException extends Exception {

    public ServerUnavailableException() {
    }

    public ServerUnavailableException(String message) {
        super(message);
    }

    public ServerUnavailableException(Throwable cause) {
        super(cause);
    }

    public ServerUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
