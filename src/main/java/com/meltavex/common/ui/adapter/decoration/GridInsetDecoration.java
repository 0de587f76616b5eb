package com.meltavex.common.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridInsetDecoration extends RecyclerView.ItemDecoration {

	private final int mInsetHorizontal;
	private final int mInsetVertical;
	private final boolean mAddEdgeMargin;

	public GridInsetDecoration(@NonNull Context context, @DimenRes int insetHorizontalRes, @DimenRes int insetVerticalRes, boolean addEdgeMargin) {
		super();
		mInsetHorizontal = context.getResources().getDimensionPixelSize(insetHorizontalRes);
		mInsetVertical = context.getResources().getDimensionPixelOffset(insetVerticalRes);
		mAddEdgeMargin = addEdgeMargin;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Offsets come from the grid's own layout params, so this decoration works only with a
		// GridLayoutManager.
		GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		int viewPosition = lp.getViewPosition();
		// A position of -1 marks a view with no adapter position, so it gets no inset at all.
		if (viewPosition == RecyclerView.NO_POSITION) {
			outRect.set(0, 0, 0, 0);
		} else {
			int column = lp.getSpanIndex();
			// Without edge margin, an item in span index 0 gets no left inset; every other
			// item gets it on both sides.
			outRect.left = (!mAddEdgeMargin && column == 0) ? 0 : mInsetHorizontal;
			outRect.right = mInsetHorizontal;
			// The top inset is dropped only when the span index equals the value read above
			// and edge margin is off.
			outRect.top = (!mAddEdgeMargin && column == viewPosition) ? 0 : mInsetVertical;
			outRect.bottom = mInsetVertical;
		}
	}
}
