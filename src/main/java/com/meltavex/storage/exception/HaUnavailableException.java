package com.meltavex.storage.exception;

/**
 * Thrown when the home appliance storage is not available for an upload.
 */
public class HaUnavailableException extends Exception {

    public HaUnavailableException() {
    }

    public HaUnavailableException(String message) {
        super(message);
    }

    public HaUnavailableException(Throwable cause) {
        super(cause);
    }

    public HaUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
