package com.meltavex.storage.storage.base.exception;

/**
 * Raised when a new directory could not be created in a file storage.
 */
public class CreateNewDirectoryNodeException extends BaseNodeException {

    public CreateNewDirectoryNodeException(String message) {
        super(message);
    }

    public CreateNewDirectoryNodeException(Throwable cause) {
        super(cause);
    }

    public CreateNewDirectoryNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
