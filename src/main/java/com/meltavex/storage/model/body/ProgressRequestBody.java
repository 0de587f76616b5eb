package com.meltavex.storage.model.body;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an OkHttp request body and tells a listener how many bytes have been written so far.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(long transferedSize, long totalSize);
    }

    private final RequestBody mDelegate;
    private final ProgressListener mListener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink progressSink = Okio.buffer(new CountingSink(sink, total));
        mDelegate.writeTo(progressSink);
        progressSink.flush();
    }

    private final class CountingSink extends ForwardingSink {

        private final long mTotal;
        private long mWritten = 0;

        CountingSink(Sink delegate, long total) {
            super(delegate);
            mTotal = total;
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            mWritten += byteCount;
            if (mListener != null) {
                mListener.onProgress(mWritten, mTotal);
            }
        }
    }
}
