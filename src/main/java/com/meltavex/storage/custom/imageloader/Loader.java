/*
 * Process-wide singleton that binds ImageViews to media ids and dispatches loads. displayImage
 * records the id for the view, shows a cached bitmap at once or else a stub or blank, then submits
 * a LoadAndDisplayImageTask to a fixed-size pool. Tasks and Displayer call getLoadingIDForView to
 * drop results for views rebound since. If displayImage runs before init, a default configuration
 * is built, and later init calls then have no effect because init only fills an empty
 * configuration. Per-id locks from idLockMap serialize loads of the same id.
 */
package com.meltavex.storage.custom.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.meltavex.storage.MeltaVexApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class Loader {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly constructed
     * Loader to another thread.
     */
    private static volatile Loader instance;

    private Configuration configuration;
    private ExecutorService executor;

    /**
     * Map for cache keys for each view
     */
    private Map<ImageView, Long> cacheKeysForImageViewMap = Collections.synchronizedMap(new WeakHashMap<ImageView, Long>());

    /**
     * Strong keys, so every task for one id shares the same lock whatever Long instance it holds.
     */
    private Map<Long, ReentrantLock> idLockMap = Collections.synchronizedMap(new HashMap<Long, ReentrantLock>());

    private Loader() {
    }

    public static Loader getInstance() {
        if (instance == null) {
            synchronized (Loader.class) {
                if (instance == null) {
                    instance = new Loader();
                }
            }
        }

        return instance;
    }

    /**
     * The first non-null configuration wins; a null argument only prints a stack trace and leaves
     * the state unchanged.
     */
    public synchronized void init(Configuration configuration) {
        if (configuration == null) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    /**
     * Fallback when displayImage runs before init: weak cache, one thread, normal priority, simple
     * default options.
     */
    private synchronized void useDefaultConfiguration() {
        configuration = new Configuration.Builder(MeltaVexApplication.getAppContext())
                .memoryCache(new WeakMemoryCache())
                .memoryCacheExtraOptions(0, 0)
                .offOOMException()
                .threadPoolSize(1)
                .threadPriority(Thread.NORM_PRIORITY)
                .displayOptions(DisplayOptions.createSimple())
                .build();
    }

    /**
     * Creates a Handler bound to the calling thread's Looper, so this method must be called from a
     * Looper thread, normally the main thread where views may be touched.
     */
    public void displayImage(Long id, ImageView imageView, DisplayOptions options, int position, int identifier, String path) {
        if (configuration == null) {
            useDefaultConfiguration();
        }

        if (imageView == null) {
            return;
        }

        if (options == null) {
            options = configuration.defaultDisplayOptions;
        }

        if (id == null) {
            cacheKeysForImageViewMap.remove(imageView);
        }
        // Overwriting the view's entry is what turns earlier tasks for a recycled view stale; weak
        // keys let collected views drop out of the map.
        cacheKeysForImageViewMap.put(imageView, id);

        Bitmap bitmap = configuration.memoryCache.get(id);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            if (options.isShowStub()) {
                imageView.setImageResource(options.getStubImage());
            } else {
                imageView.setImageBitmap(null);
            }

            // The pool is built lazily from the configuration current at this call.
            initExecutorIfNeed();
            // The id doubles as the memory-cache key, so cache lookups and staleness checks
            // compare the same value.
            ImageLoadInfo imageLoadInfo = new ImageLoadInfo(id, imageView, options, getLockFromId(id), id, position, identifier, path);
            LoadAndDisplayImageTask loadTask = new LoadAndDisplayImageTask(
                    configuration.context,
                    configuration,
                    imageLoadInfo,
                    new Handler());

            executor.submit(loadTask);
        }
    }

    public Long getLoadingIDForView(ImageView imageView) {
        return cacheKeysForImageViewMap.get(imageView);
    }

    public MemoryCache<Long, Bitmap> getMemoryCache() {
        return configuration.memoryCache;
    }

    /**
     * Rebuilds the pool if it was never created or has been shut down.
     */
    private void initExecutorIfNeed() {
        if (executor == null || executor.isShutdown()) {
            executor = createExecutor();
        }
    }

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most threadPoolSize
     * threads run and further tasks wait in order; with threadPoolSize 3, a fourth task queues.
     */
    private ExecutorService createExecutor() {
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(
                configuration.threadPoolSize,
                configuration.threadPoolSize,
                0L,
                TimeUnit.MILLISECONDS,
                taskQueue,
                configuration.displayImageThreadFactory
        );
    }

    /**
     * Synchronizing on the map makes check-then-put atomic, so two callers with equal ids get the
     * same lock object.
     */
    private ReentrantLock getLockFromId(Long id) {
        synchronized (idLockMap) {
            ReentrantLock reentrantLock = idLockMap.get(id);
            if (reentrantLock == null) {
                reentrantLock = new ReentrantLock();
                idLockMap.put(id, reentrantLock);
            }

            return reentrantLock;
        }
    }
}
