/*
 * Extends the base holder with an optional long-touch button, so that a tap on that button
 * triggers the same long-click listener as a long press on the row.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.Button;

import com.meltavex.storage.R;

import timber.log.Timber;

public class DetailedViewHolder extends OpusRecyclerViewBaseHolder {

    public Button longTouchButton;

    public DetailedViewHolder(View itemView, OpusItemClickListener click_listener, OpusItemLongClickListener long_click_listener) {
        super(itemView, click_listener, long_click_listener);
        longTouchButton = (Button) itemView.findViewById(R.id.opusstorage_item_long_touch_button);
    }

    /**
     * Call this at bind time with the row's position. The position captured here is used as-is,
     * whereas the base long-press path reads getLayoutPosition when the event fires. The view
     * argument is not used, and a layout without the button makes this a no-op.
     */
    public void initLongTouchButtonClickListener(View view, final int position){
        if (longTouchButton != null){
            longTouchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemLongClickListener != null){
                        try {
                            mItemLongClickListener.onItemLongClick(v,position);
                        } catch (RuntimeException e){
                            // A RuntimeException from the listener is logged through Timber and
                            // swallowed, so a failing handler does not end the tap with a crash.
                            Timber.e(e.getMessage());
                        }
                    }
                }
            });
        }

    }
}
