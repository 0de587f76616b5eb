package com.meltavex.storage.common.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Stream and file copy helpers with optional progress reporting.
 */
public class IOUtil {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Receives byte counts while a copy runs.
     */
    public interface ProgressListener {
        void onProgress(long bytes);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Timber.w(e, "Failed to close stream");
        }
    }

    public static long copyStreamToStream(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, null, false);
    }

    public static long copyStreamToFile(InputStream input, File target) throws IOException {
        return copyStreamToFile(input, target, null);
    }

    /**
     * The listener gets the running count of copied bytes.
     */
    public static long copyStreamToFile(InputStream input, File target, ProgressListener listener) throws IOException {
        OutputStream output = new FileOutputStream(target);
        try {
            return copy(input, output, listener, false);
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * Like copyStreamToFile, but when the file cannot be opened directly (e.g. on a removable SD
     * card) the stream supplied by FileUtils is used.
     */
    public static long copyStreamToFileWithFallback(InputStream input, File target, ProgressListener listener) throws IOException {
        OutputStream output;
        try {
            output = new FileOutputStream(target);
        } catch (IOException e) {
            output = FileUtils.getOutputStream(target);
            if (output == null) {
                throw e;
            }
        }
        try {
            return copy(input, output, listener, false);
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * The listener gets the size of each chunk written.
     */
    public static long copyFileToStream(File source, OutputStream output, ProgressListener listener) throws IOException {
        InputStream input = new FileInputStream(source);
        try {
            return copy(input, output, listener, true);
        } finally {
            closeQuietly(input);
        }
    }

    private static long copy(InputStream input, OutputStream output, ProgressListener listener, boolean reportChunks) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
            total += read;
            if (listener != null) {
                listener.onProgress(reportChunks ? read : total);
            }
        }
        output.flush();
        return total;
    }
}
