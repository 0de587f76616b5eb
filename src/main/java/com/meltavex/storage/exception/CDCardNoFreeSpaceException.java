package com.meltavex.storage.exception;

/**
 * Thrown when the SD card has no free space left for a download.
 */
public class CDCardNoFreeSpaceException extends Exception {

    public CDCardNoFreeSpaceException() {
    }

    public CDCardNoFreeSpaceException(String message) {
        super(message);
    }

    public CDCardNoFreeSpaceException(Throwable cause) {
        super(cause);
    }

    public CDCardNoFreeSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
