package com.meltavex.storage.view;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Content observer on the files database that tells its view the data changed.
 */
public class FilesContentObserver extends ContentObserver {

    private IObservable mView;

    public FilesContentObserver(Handler handler) {
        super(handler);
    }

    public void setView(IObservable view) {
        mView = view;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mView != null) {
            mView.dataChanged();
        }
    }
}
