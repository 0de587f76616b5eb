package com.meltavex.tack.lib.http.path;

import android.support.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Path links kept in memory for the life of one tack service.
 */
public class InMemoryPathLinkStorage implements PathLinkStorage {

    private final Map<String, String> mLinks = new ConcurrentHashMap<>();

    @Override
    public void add(String encodedPath, String decodedPath) {
        Timber.d("Add path link %s -> %s", encodedPath, decodedPath);
        mLinks.put(encodedPath, decodedPath);
    }

    @Nullable
    @Override
    public String getDecoded(String encodedPath) {
        if (encodedPath == null) {
            return null;
        }
        String decoded = mLinks.get(encodedPath);
        if (decoded == null && encodedPath.startsWith("/")) {
            decoded = mLinks.get(encodedPath.substring(1));
        }
        return decoded;
    }
}
