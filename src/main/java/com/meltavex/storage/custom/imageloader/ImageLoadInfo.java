/*
 * Holds everything one load task needs. Loader passes the same value as both id and
 * memoryCacheKey, and passes the per-id lock, list position, photo/video boundary and file path
 * for EXIF reading.
 */
package com.meltavex.storage.custom.imageloader;

import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

public class ImageLoadInfo {
    final Long id;
    final DisplayOptions options;
    final ImageView imageView;
    final Long memoryCacheKey;
    final ReentrantLock lockFromIdLock;
    /**
     * Compared against identifier: positions below it load a photo thumbnail, the others a video
     * thumbnail.
     */
    final int position;
    final int identifier;
    final String path;

    public ImageLoadInfo(Long id, ImageView imageView, DisplayOptions displayOptions, ReentrantLock lockFromIDLock, Long memoryCacheKey, int position, int identifier, String path) {
        this.id = id;
        this.imageView = imageView;
        this.options = displayOptions;
        this.lockFromIdLock = lockFromIDLock;
        this.memoryCacheKey = memoryCacheKey;
        this.position = position;
        this.identifier = identifier;
        this.path = path;
    }
}
