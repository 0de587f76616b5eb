// Stand-in for ExoPlayer 2.7's DataSource (served versions lack the 2.7 API): a source of media
// data and the factory that makes one.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }
}
