/*
 * Checked exception for a duplicated file, offering the four usual constructor forms that pass
 * message and cause straight to Exception.
 */
package com.meltavex.storage.exception;

/**
 * throw exception when file is duplicated
 */
public class FileDuplicatedException extends Exception {
    public FileDuplicatedException() {
    }

    public FileDuplicatedException(String message) {
        super(message);
    }

    public FileDuplicatedException(Throwable cause) {
        super(cause);
    }

    public FileDuplicatedException(String message, Throwable cause) {
        super(message, cause);
    }
}
