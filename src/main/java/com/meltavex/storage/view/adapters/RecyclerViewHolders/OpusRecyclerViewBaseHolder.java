/*
 * Base holder that routes clicks and long clicks on a row's root view to two listener interfaces,
 * passing the row's layout position. It also shows a press highlight on a grid_cell_border child
 * while the row is touched. The constructor registers the holder as click, long-click and touch
 * listener on the item view, so subclasses get this behaviour just by calling super. Either
 * listener may be null.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltavex.storage.R;

public class OpusRecyclerViewBaseHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Protected so subclasses such as DetailedViewHolder can reuse the same listeners for their
     * own buttons.
     */
    protected OpusItemClickListener mItemClickListener;
    protected OpusItemLongClickListener mItemLongClickListener;

    public OpusRecyclerViewBaseHolder(View itemView, OpusItemClickListener click_listener, OpusItemLongClickListener long_click_listener) {
        super(itemView);
        mItemClickListener = click_listener;
        mItemLongClickListener = long_click_listener;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, getLayoutPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mItemLongClickListener != null) {
            mItemLongClickListener.onItemLongClick(v, getLayoutPosition());
            // Returning true consumes the long press. With no listener it returns false, leaving
            // the press unconsumed.
            return true;
        }
        return false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != null) {
            // The border is looked up on every touch event. Rows whose layout lacks
            // grid_cell_border get no highlight and are otherwise unaffected.
            ImageView border = (ImageView) v.findViewById(R.id.grid_cell_border);
            if (border != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        border.setVisibility(View.VISIBLE);
                        break;
                    // ACTION_CANCEL is handled like ACTION_UP, so a cancelled touch also hides
                    // the border.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        border.setVisibility(View.GONE);
                        break;
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own click and long-click
        // detection still run after the highlight is updated.
        return false;
    }

    public interface OpusItemClickListener {
        void onItemClick(View view, int item);
    }

    public interface OpusItemLongClickListener {
        void onItemLongClick(View view, int item);
    }
}
