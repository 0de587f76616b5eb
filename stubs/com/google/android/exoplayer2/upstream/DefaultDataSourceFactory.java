// Stand-in for ExoPlayer 2.7's DefaultDataSourceFactory (served versions lack the 2.7 API): makes
// its data sources through the given HTTP factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory mBaseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        mBaseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return mBaseDataSourceFactory.createDataSource();
    }
}
