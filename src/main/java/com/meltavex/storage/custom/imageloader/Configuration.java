/*
 * Immutable settings for the image loader, assembled through the nested Builder and copied field
 * by field in the private constructor when build() runs. Loader reads these package-visible fields
 * directly to size its thread pool, look up its memory cache and pick default display options. The
 * thread factory reads the builder's priority each time it creates a thread, so the builder stays
 * referenced after build(), and changing it afterwards affects threads created later.
 */
package com.meltavex.storage.custom.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ThreadFactory;

public final class Configuration {

    final Context context;
    final int threadPoolSize;
    final int maxImageWidthForMemoryCache;
    final int maxImageHeightForMemoryCache;
    final boolean handleOutOfMemory;
    final MemoryCache<Long, Bitmap> memoryCache;
    final ThreadFactory displayImageThreadFactory;
    final DisplayOptions defaultDisplayOptions;

    private Configuration(final Builder builder) {
        context = builder.context;
        maxImageWidthForMemoryCache = builder.maxImageWidthForMemoryCache;
        maxImageHeightForMemoryCache = builder.maxImageHeightForMemoryCache;
        threadPoolSize = builder.threadPoolSize;
        handleOutOfMemory = builder.handleOutOfMemory;
        memoryCache = builder.memoryCache;
        defaultDisplayOptions = builder.defaultDisplayImageOptions;
        // Each pool thread gets the clamped priority held by the builder, read at the moment the
        // thread is created.
        displayImageThreadFactory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setPriority(builder.threadPriority);
                return thread;
            }
        };
    }

    public static class Builder {

        /**
         * One below Thread.NORM_PRIORITY (5), so by default loading threads yield slightly to
         * normal-priority threads.
         */
        public static final int DEFAULT_THREAD_PRIORITY = 4;

        public static final int DEFAULT_THREAD_POOL_SIZE = 3;

        private Context context;

        /**
         * Zero unless memoryCacheExtraOptions sets it; the fallback configuration in Loader also
         * passes 0.
         */
        private int maxImageWidthForMemoryCache = 0;

        private int maxImageHeightForMemoryCache = 0;

        private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;

        private int threadPriority = DEFAULT_THREAD_PRIORITY;

        private boolean handleOutOfMemory = true;

        /**
         * Stays null unless memoryCache() is called, and Loader reads this cache on every
         * displayImage call.
         */
        private MemoryCache<Long, Bitmap> memoryCache = null;

        private DisplayOptions defaultDisplayImageOptions = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
            this.maxImageWidthForMemoryCache = maxImageWidthForMemoryCache;
            this.maxImageHeightForMemoryCache = maxImageHeightForMemoryCache;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        /**
         * Clamps the value into Thread.MIN_PRIORITY..Thread.MAX_PRIORITY (1..10), so 0 becomes 1,
         * 12 becomes 10, and 7 stays 7.
         */
        public Builder threadPriority(int threadPriority) {
            if (threadPriority < Thread.MIN_PRIORITY) {
                this.threadPriority = Thread.MIN_PRIORITY;
            } else {
                if (threadPriority > Thread.MAX_PRIORITY) {
                    this.threadPriority = Thread.MAX_PRIORITY;
                } else {
                    this.threadPriority = threadPriority;
                }
            }
            return this;
        }

        /**
         * Clears the flag that defaults to true.
         */
        public Builder offOOMException() {
            this.handleOutOfMemory = false;
            return this;
        }

        public Builder memoryCache(MemoryCache<Long, Bitmap> memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder displayOptions(DisplayOptions displayImageOptions) {
            this.defaultDisplayImageOptions = displayImageOptions;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }


    }
}
