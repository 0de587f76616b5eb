package com.meltavex.storage.view.adapters.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each grid cell a fixed inset on all four sides; with edge margins off, cells in span 0 get
 * no left inset and the top inset is skipped when the span index equals the adapter position.
 */
public class GridInsetDecoration extends RecyclerView.ItemDecoration {
    // Offset in pixels
    private final int mInsetHorizontal;
    private final int mInsetVertical;

    private final boolean mAddEdgeMargin;

    public GridInsetDecoration(@NonNull Context context,
                               @DimenRes int horizontalSpacing,
                               @DimenRes int verticalSpacing, boolean addEdgeMargin) {
        // Horizontal spacing is rounded to a pixel size, while vertical spacing is truncated as an
        // offset, so the two can differ by a pixel for the same dimension.
        mInsetHorizontal = context.getResources().getDimensionPixelSize(horizontalSpacing);
        mInsetVertical = context.getResources().getDimensionPixelOffset(verticalSpacing);
        mAddEdgeMargin = addEdgeMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Only works under a GridLayoutManager; any other layout manager's params make this cast
        // throw.
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int viewPosition = lp.getViewPosition();
        // Views without an adapter position, such as ones being removed, get no offsets.
        if (viewPosition == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
        } else {
            int spanIndex = lp.getSpanIndex();
            // The same inset goes on both left and right, so neighbouring cells are separated by
            // twice the horizontal inset.
            outRect.left = ((mAddEdgeMargin || (!mAddEdgeMargin && spanIndex != 0))) ? mInsetHorizontal : 0;
            outRect.right = mInsetHorizontal;
            // Span index equals position only for items in the first row before any wrap, e.g.
            // position 2 in span 2 of a 3-column grid.
            outRect.top = ((mAddEdgeMargin || (!mAddEdgeMargin && spanIndex != viewPosition))) ? mInsetVertical : 0;
            outRect.bottom = mInsetVertical;
        }

    }
}
