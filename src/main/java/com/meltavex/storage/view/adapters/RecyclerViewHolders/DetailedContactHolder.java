/*
 * Holds the views of one contact row in the detailed list: avatar with its border, title and info
 * text, counts of shared objects and unseen files, a sync icon, progress bar and divider.
 * DetailedViewHolder receives the row and listeners first; the constructor then fills each public
 * field by id for the adapter to bind.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;

public class DetailedContactHolder extends DetailedViewHolder {

    public ImageView icon;
    public ImageView border;
    public ImageView sync_icon;
    public TextView title;
    public TextView info;
    public TextView shared_count;
    public TextView unseen_count;
    public ProgressBar bar;
    public ImageView divider;

    public DetailedContactHolder(View itemView, OpusRecyclerViewBaseHolder.OpusItemClickListener itemListener,
                                 OpusRecyclerViewBaseHolder.OpusItemLongClickListener longClickListener) {
        super(itemView, itemListener, longClickListener);

        // Unlike the contact holders that check for a null row, there is no check here, so a null
        // itemView throws NullPointerException on this first lookup.
        this.border = (ImageView) itemView.findViewById(R.id.opusstorage_friend_item_icon_border_id);
        this.icon = (ImageView) itemView.findViewById(R.id.opusstorage_friend_item_icon);
        this.unseen_count = (TextView) itemView.findViewById(R.id.unseen_files_count);
        this.sync_icon = (ImageView) itemView.findViewById(R.id.item_sync_icon);
        this.title = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_title);
        this.info = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_info);
        this.shared_count = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_count_objects);
        this.bar = (ProgressBar) itemView.findViewById(R.id.item_progress_bar);
        this.divider = (ImageView) itemView.findViewById(R.id.divider);
    }
}
