package com.meltavex.storage.exception;

/**
 * Thrown when the user feature needed for an action has expired.
 */
public class UserFeatureExpiredException extends Exception {

    public UserFeatureExpiredException() {
    }

    public UserFeatureExpiredException(String message) {
        super(message);
    }

    public UserFeatureExpiredException(Throwable cause) {
        super(cause);
    }

    public UserFeatureExpiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
