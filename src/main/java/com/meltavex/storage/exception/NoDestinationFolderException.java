package com.meltavex.storage.exception;

/**
 * Thrown when an upload has no destination folder.
 */
public class NoDestinationFolderException extends Exception {

    public NoDestinationFolderException() {
    }

    public NoDestinationFolderException(String message) {
        super(message);
    }

    public NoDestinationFolderException(Throwable cause) {
        super(cause);
    }

    public NoDestinationFolderException(String message, Throwable cause) {
        super(message, cause);
    }
}
