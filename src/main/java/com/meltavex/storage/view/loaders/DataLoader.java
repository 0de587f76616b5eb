package com.meltavex.storage.view.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.mediators.PageMediator;

import java.util.ArrayList;

/**
 * Loads AppItems through a PageMediator on a background thread.
 */
public class DataLoader extends AsyncTaskLoader<ArrayList<AppItem>> {

    private PageMediator mMediator;

    public DataLoader(Context context, PageMediator mediator) {
        super(context);
        mMediator = mediator;
    }


    @Override
    public ArrayList<AppItem> loadInBackground() {
        // Returns null without loading when the mediator has no items.
        return mMediator.getItems() == null ? null : mMediator.load();
    }

    @Override
    public void deliverResult(ArrayList<AppItem> result) {
        // A result arriving after reset has its list cleared; it is delivered only if the loader
        // is also started.
        if (isReset()) {
            // The loader has been reset; the result is no longer needed.
            onReleaseResources(result);
        }
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Always force a fresh load when started.
            forceLoad();

    }

    /**
     * Helper function to take care of releasing a data's resources.
     */
    protected void onReleaseResources(ArrayList<AppItem> data) {
        // Clears the list in place, so any holder of the same list sees it emptied.
        if (data != null) {
            data.clear();
        }
    }
}
