package com.meltavex.tack.lib.helpers;

import android.support.annotation.Nullable;

import java.io.InputStream;

/**
 * Loads file thumbnails for the HTTP server, reusing a cached thumbnail file when one exists.
 */
public class ThumbnailLoader {

    @Nullable
    public InputStream loadThumbnailToIS(String filePath, int width, int height, String cachedPath) {
        return MeltaVexThumbnailHelper.extractThumbnailToInputStream(filePath, width, height, cachedPath);
    }
}
