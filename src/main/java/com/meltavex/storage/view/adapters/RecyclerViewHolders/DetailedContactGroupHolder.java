/*
 * Holds the views of one contact-group row in the detailed list, found once by id after
 * DetailedViewHolder has taken the row and both listeners.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;

public class DetailedContactGroupHolder extends DetailedViewHolder {

    public ImageView icon;
    public ImageView sync_icon;
    public TextView title;
    public TextView info;
    public ProgressBar bar;
    public ImageView divider;

    public DetailedContactGroupHolder(View itemView, OpusRecyclerViewBaseHolder.OpusItemClickListener itemListener,
                                      OpusRecyclerViewBaseHolder.OpusItemLongClickListener longClickListener) {
        super(itemView, itemListener, longClickListener);

        // itemView is dereferenced without a null check, so it must be an inflated row. The info
        // text shares its id with the contact rows, while the title uses a group-specific id.
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.title = (TextView) itemView.findViewById(R.id.opusstorage_contact_group_item_title);
        this.info = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_info);
        this.sync_icon = (ImageView) itemView.findViewById(R.id.item_sync_icon);
        this.bar = (ProgressBar) itemView.findViewById(R.id.item_progress_bar);
        this.divider = (ImageView) itemView.findViewById(R.id.divider);
    }
}
