package com.meltavex.storage.view.recyclerViewManagers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import timber.log.Timber;

/**
 * Vertical linear layout manager that survives an adapter changed under it during layout: the
 * inconsistency is logged instead of crashing the screen.
 */
public class OpusWrappLinearLayoutManager extends LinearLayoutManager {

    public OpusWrappLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "Inconsistent adapter during layout");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
