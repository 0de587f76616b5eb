/*
 * Checked exception for an exhausted quota that can also carry the amount of quota still left,
 * which callers read back through getLeftedQuota.
 */
package com.meltavex.storage.exception;

/**
 * throw exception when there is no available quota
 */
public class NoAvailableQuotaException extends Exception {

    /**
     * Stays 0 unless the (message, lefted) constructor is used, because no other constructor sets
     * it.
     */
    private long mQuotaLefted = 0;

    public NoAvailableQuotaException() {
    }

    public NoAvailableQuotaException(String message, long lefted) {
        super(message);
        mQuotaLefted = lefted;
    }

    public NoAvailableQuotaException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoAvailableQuotaException(Throwable cause) {
        super(cause);
    }

    public long getLeftedQuota() {
        return mQuotaLefted;
    }
}
