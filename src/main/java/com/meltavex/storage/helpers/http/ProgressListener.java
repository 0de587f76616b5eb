package com.meltavex.storage.helpers.http;

/**
 * Progress of an HTTP transfer: bytes done so far out of the total (-1 when unknown).
 */
public interface ProgressListener {

    void transferred(long transferred, long total);
}
