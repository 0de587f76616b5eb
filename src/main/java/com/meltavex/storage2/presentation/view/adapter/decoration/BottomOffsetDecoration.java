/*
 * Adds blank space of a fixed size below the last adapter item of a RecyclerView and none below
 * any other item.
 */
package com.meltavex.storage2.presentation.view.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
    private int mBottomOffset;


    public BottomOffsetDecoration(int bottomOffset) {
        mBottomOffset = bottomOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Uses the state's item count, not the number of attached children; for example, with 10
        // items only the view at adapter position 9 gets mBottomOffset below it.
        int dataSize = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);

        // dataSize > 0 stops a view with NO_POSITION (-1) from matching dataSize - 1 when the list
        // is empty, which is also -1.
        if (dataSize > 0 && position == dataSize - 1) {
            outRect.set(0, 0, 0, mBottomOffset);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
