package com.meltavex.storage.helpers.upload;

import com.meltavex.storage.helpers.http.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A MultipartEntity that counts the bytes transferred.
 */
public class CountingMultipartEntity extends MultipartEntity {

    /**
     * The listeners receiving the number of bytes transferred.
     */
    List<ProgressListener> progressListener = new ArrayList<ProgressListener>(1);

    /**
     * Creates a MultipartEntity with the provided mode.
     *
     * @param mode The entity's multipart mode.
     * @see MultipartEntity
     */
    public CountingMultipartEntity(final HttpMultipartMode mode) {
        super(mode);
    }

    /**
     * Creates a MultipartEntity with a boundary consisting of the provided
     * string and charset.
     *
     * @param mode         The entity's multipart mode.
     * @param boundary     The entity's boundary.
     * @param charset      The entity's charset.
     * @see MultipartEntity
     */
    public CountingMultipartEntity(final HttpMultipartMode mode,
                                   final String boundary, final Charset charset) {
        super(mode, boundary, charset);
    }

    /**
     * Creates a MultipartEntity with default settings.
     *
     * @see MultipartEntity
     */
    public CountingMultipartEntity() {
        super();
    }

    /**
     * The total is read from getContentLength() once, before writing. For a multipart body it may
     * be -1 when some part has an unknown length, and then completion never forces an update.
     */
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each call wraps the target stream in a new counter, so a repeated write starts counting
        // from zero again.
        super.writeTo(new CountingOutputStream(outstream, progressListener,
                getContentLength()));
    }

    /**
     * Adds a progress listener.
     *
     * @param l The progress listener
     */
    public void addProgressListener(ProgressListener l) {
        progressListener.add(l);
    }

    /**
     * A filter OutputStream that counts the number of bytes actually written to
     * the stream. This information is passed to the listeners.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        /**
         * The listeners receiving the number of bytes transferred.
         */
        List<ProgressListener> progressListener;
        /**
         * The total number of bytes transferred including the data in headers.
         */
        private long transferred;
        /**
         * The total number of bytes that should be transferred.
         */
        private long total;

        /**
         * Creates an OutputStream that counts the number of bytes written to
         * another OutputStream.
         *
         * @param out       The OutputStream to write to.
         * @param listeners The listeners receiving the number of bytes written.
         * @param total     The total number of bytes that should be written.
         */
        public CountingOutputStream(final OutputStream out,
                                    List<ProgressListener> listeners, long total) {
            super(out);
            // The listener list is shared with the entity, not copied, so listeners added later
            // are still notified.
            this.progressListener = listeners;
            this.transferred = 0;
            this.total = total;
        }

        /*
         * (non-Javadoc)
         * @see java.io.FilterOutputStream#write(byte[], int, int)
         */
        @Override
        public void write(final byte[] b, final int off, final int len)
                throws IOException {
            // The count is only increased after the underlying write succeeds. A failed write
            // therefore adds nothing to the count.
            out.write(b, off, len);
            this.transferred += len;
            onProgress();
        }

        /*
         * (non-Javadoc)
         * @see java.io.FilterOutputStream#write(int)
         */
        @Override
        public void write(final int b) throws IOException {
            // Single-byte writes also report progress, throttled by the same interval.
            out.write(b);
            this.transferred++;
            onProgress();
        }

        /**
         * Interval between progress updates in milliseconds.
         */
        private long interval = 500;
        /**
         * Last time when a progress update was send in milliseconds.
         */
        private long lastSent = 0;

        /**
         * Updates the file progress. This happens only, if the last update is
         * more than half a second ago or the transfer is complete.
         */
        private void onProgress() {
            // Skipped updates are not queued. Listeners only see the latest count at the next
            // allowed time.
            if (!isNeedProgress()) {
                return;
            }
            for (ProgressListener pl : progressListener) {
                pl.transferred(transferred, total);
            }
        } // onProgress

        /**
         * Returns true if it's time for sending a progress update.
         *
         * @return true for updating
         */
        private final boolean isNeedProgress() {
            long now = System.currentTimeMillis();
            // The completion check needs an exact match. If the written bytes run past total, for
            // example because total is -1, only the timer triggers updates.
            if (now - lastSent > interval || transferred == total) {
                lastSent = now;
                return true;
            } else {
                return false;
            }
        } // isNeedProgress

    } // class CountingOutputStream
}
