package com.meltavex.tack.lib.http.path;

import android.support.annotation.Nullable;

/**
 * Maps encoded request paths sent by the cloud to the device paths they stand for.
 */
public interface PathLinkStorage {

    void add(String encodedPath, String decodedPath);

    /**
     * @return the device path, or null when the encoded path is unknown
     */
    @Nullable
    String getDecoded(String encodedPath);
}
