package com.meltavex.storage.storage.base.exception;

/**
 * Base of the errors raised by file storage node operations; wraps the storage's own error.
 */
public class BaseNodeException extends Exception {

    public BaseNodeException(String message) {
        super(message);
    }

    public BaseNodeException(Throwable cause) {
        super(cause);
    }

    public BaseNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
