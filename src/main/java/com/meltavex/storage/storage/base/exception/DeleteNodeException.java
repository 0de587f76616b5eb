package com.meltavex.storage.storage.base.exception;

/**
 * Raised when a node could not be deleted from a file storage.
 */
public class DeleteNodeException extends BaseNodeException {

    public DeleteNodeException(String message) {
        super(message);
    }

    public DeleteNodeException(Throwable cause) {
        super(cause);
    }

    public DeleteNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
