package com.meltavex.storage.storage.base.exception;

/**
 * Raised when a node could not be moved or copied inside a file storage.
 */
public class RelocationNodeException extends BaseNodeException {

    public RelocationNodeException(String message) {
        super(message);
    }

    public RelocationNodeException(Throwable cause) {
        super(cause);
    }

    public RelocationNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
