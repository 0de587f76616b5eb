// Stand-in for ExoPlayer 2.7's ExtractorMediaSource (served versions lack the 2.7 API): a media
// file at a URI, read through the given data source factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {

        void onLoadError(IOException error);
    }

    private final Uri mUri;
    private final DataSource.Factory mDataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
