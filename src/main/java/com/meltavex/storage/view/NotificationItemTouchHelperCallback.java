package com.meltavex.storage.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe-to-dismiss for the notification list: a row swiped left or right is removed through the
 * adapter.
 */
public class NotificationItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final NotificationViewActivity.ItemHelperSwipe mAdapter;

    public NotificationItemTouchHelperCallback(NotificationViewActivity.ItemHelperSwipe adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.removeItem(viewHolder.getAdapterPosition());
    }
}
