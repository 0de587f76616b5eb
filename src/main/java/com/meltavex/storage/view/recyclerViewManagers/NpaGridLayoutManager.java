package com.meltavex.storage.view.recyclerViewManagers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout manager without predictive item animations, so range updates of the adapter do not
 * make the RecyclerView look up positions that no longer exist.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
