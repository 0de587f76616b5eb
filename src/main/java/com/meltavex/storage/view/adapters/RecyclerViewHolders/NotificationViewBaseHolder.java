package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

/**
 * Base holder of the notification rows; rightButton is the row's action button when it has one.
 */
public class NotificationViewBaseHolder extends RecyclerView.ViewHolder {

    public Button rightButton;

    public NotificationViewBaseHolder(View itemView) {
        super(itemView);
    }
}
