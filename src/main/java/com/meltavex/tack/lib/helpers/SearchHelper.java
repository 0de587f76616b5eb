/*
 * Searches a directory tree with one producer thread and a pool of consumer threads. A background
 * thread walks the tree and feeds every file into a bounded queue, ending with the DUMMY marker.
 * Workers take files, test each with search, and add matches to a concurrent result queue.
 * searchInDir blocks on a lock condition until every worker has seen the marker, then returns the
 * matches.
 */
package com.meltavex.tack.lib.helpers;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

/**
 * SearchHelper that searches in a given directory by file name keyword and mimeType.
 */
public class SearchHelper {

    /**
     * Static, so the constructor's value, four per CPU core, applies to every instance;
     * searchInDir starts one fewer worker than this.
     */
    private static int SEARCH_THREADS = 16;

    /**
     * Compared by identity, so only this instance ends the queue, never a listed file.
     */
    private static final File DUMMY = new File("");
    
    /**
     * Written by the enumerating thread, reset and logged by searchInDir.
     */
    private int searchedFiles;
    
    private int searchedFolders;

    public SearchHelper() {
        SEARCH_THREADS = DeviceHelper.getNumberOfCpuCores() * 4;
    }
    
    /**
     * Depth-first, so each subdirectory is walked before its following siblings. put blocks while
     * the queue is full, pacing the walk to the workers, and directories whose listing is null are
     * skipped.
     */
    private void enumerate(File dir, BlockingQueue<File> queue) throws InterruptedException {
        if (!dir.exists()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                searchedFolders++;
                enumerate(file, queue);
            } else {
                searchedFiles++;
                queue.put(file);
            }
        }
    }

    public static void search(File file, SearchOption searchOption, ConcurrentLinkedQueue<File> matchedFiles) {
        String mimeType = MIMETypeHelper.getMimeType(file);
        // The keyword matches as a substring of the lowercased name. A null mimeTypes accepts any
        // type; otherwise the file's type must occur in the string. Null options or a null keyword
        // add nothing.
        if ((searchOption != null) && searchOption.keyword != null) {
            if ((file.getName().toLowerCase().indexOf(searchOption.keyword) >= 0)
                    && ((searchOption.mimeTypes == null) || searchOption.mimeTypes.indexOf(mimeType) >= 0)) {
                matchedFiles.add(file);
            }
        }
    }

    public ConcurrentLinkedQueue<File> searchInDir(final File dir, SearchOption searchOption) {
        searchedFiles = 0;
        searchedFolders = 0;
        long startMillis = System.currentTimeMillis();

        final ConcurrentLinkedQueue<File> resultMatchedFiles = new ConcurrentLinkedQueue<File>();
        // A capacity of 96 bounds memory however large the tree is.
        final BlockingQueue<File> fileQueue = new ArrayBlockingQueue<File>(96);

        new Thread(() -> {
            try {
                enumerate(dir, fileQueue);
                fileQueue.put(DUMMY);
            } catch (InterruptedException e) {
                Timber.e(e, e.getMessage());
            }
        }).start();

        final SearchOption finalSearchOption = searchOption;
        final int[] doneCounter = {0};
        final Lock lock = new ReentrantLock();
        final Condition notDone = lock.newCondition();

        // Starts at 1, so with SEARCH_THREADS at 16 there are 15 workers and the wait below
        // expects 15 done signals.
        for (int i = 1; i < SEARCH_THREADS; i++) {
            new Thread(() -> {
                boolean threadDone = false;
                try {
                    while (!threadDone) {
                        File file = fileQueue.take();
                        if (file == DUMMY) {
                            // put the end marker back so the other workers stop too
                            fileQueue.put(file);
                            threadDone = true;
                            lock.lock();
                            try {
                                // The counter changes under the lock, so this update and the
                                // waiting thread's check can't interleave.
                                doneCounter[0]++;
                                notDone.signalAll();
                            } finally {
                                lock.unlock();
                            }
                        } else {
                            search(file, finalSearchOption, resultMatchedFiles);
                        }
                    }
                } catch (InterruptedException e) {
                    Timber.e(e, e.getMessage());
                }
            }).start();
        }

        try {
            lock.lock();
            // The loop guards against spurious wakeups and ends once every worker has counted
            // itself.
            while (doneCounter[0] < SEARCH_THREADS - 1) {
                notDone.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        long endMillis = System.currentTimeMillis();
        long costMillis = endMillis - startMillis;
        Timber.i("search in: " + dir.getAbsolutePath() + ", folders: " + searchedFolders + ", files: " + searchedFiles + ", costMillis: "
                + costMillis + ", keyword: " + searchOption.keyword + ", mimeTypes: " + searchOption.mimeTypes);
        return resultMatchedFiles;
    }

    public static class SearchOption {

        public String keyword;

        public String mimeTypes;

        public SearchOption(String keyword, String mimeTypes) {
            // keyword must be non-null; it is lowercased once here to match the lowercased names
            // in search.
            this.keyword = keyword.toLowerCase();

            this.mimeTypes = mimeTypes;
        }
    }
}
