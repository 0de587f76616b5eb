package com.meltavex.api.domain.api.exception;

/**
 * The server answered, but with an error code or an unsuccessful HTTP status.
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String message) {
        super(message);
    }
}
