package com.meltavex.storage.exception;

/**
 * Thrown when a file with the same name already exists in the destination folder on the server.
 */
public class FileAlreadyExistInServerException extends Exception {

    public FileAlreadyExistInServerException() {
    }

    public FileAlreadyExistInServerException(String message) {
        super(message);
    }

    public FileAlreadyExistInServerException(Throwable cause) {
        super(cause);
    }

    public FileAlreadyExistInServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
