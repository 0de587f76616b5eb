/*
 * Draws a divider drawable under RecyclerView children, spanning the width inside the list's
 * horizontal padding. It is drawn in onDrawOver, so it paints over the children rather than taking
 * layout space. The addLastDivider flag decides whether the last attached child also gets one.
 */
package com.meltavex.storage2.presentation.view.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltavex.storage.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * When false, dividers go only between children; when true, one also goes under the last
     * child.
     */
    private boolean mAddLastDivider;

    public SimpleDividerItemDecoration(Context context, boolean addLastDivider) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.bg_recycler_divider);
        mAddLastDivider = addLastDivider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        if (mAddLastDivider) {
            // Raising the count by one lets the loop below reach the last child; for example, 4
            // attached children draw 3 dividers, or 4 with the flag.
            ++childCount;
        }

        // A count below two after the increment means nothing to draw: an empty list, or one child
        // without the last divider.
        if (childCount <= 1) return;

        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts at the child's bottom plus its bottom margin and is as tall as
            // the drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
