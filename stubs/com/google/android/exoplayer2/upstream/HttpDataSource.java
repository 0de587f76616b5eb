// Stand-in for ExoPlayer 2.7's HttpDataSource (served versions lack the 2.7 API): an HTTP
// DataSource and the factory that makes one.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();
    }
}
