/*
 * Caches the child views of one row in the list of storages shared to a contact. The constructor
 * passes the row and listeners to OpusRecyclerViewBaseHolder and then looks up each widget by id,
 * reusing the ids of ContactAssignedViewHolder for the icon, title, info, message and delete
 * views, so both row layouts can share those parts.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.mikepenz.materialdrawer.view.BezelImageView;

/**
 * Holder for recycler view displays list of storages shared to a contact.
 */
public class ContactSharedViewHolder extends OpusRecyclerViewBaseHolder {

    public ImageView download, privateIcon, ttlIcon;
    public TextView title;
    public BezelImageView icon;
    public TextView info;
    public ImageView message, twoFactor, deleteAction;

    public ContactSharedViewHolder(View itemView, OpusItemClickListener itemClickListener,
                                   OpusItemLongClickListener itemLongClickListener) {
        super(itemView, itemClickListener, itemLongClickListener);

        // Lookups run only on a non-null row; otherwise all fields remain null. A view found under
        // an id whose type differs from the cast fails here with a ClassCastException.
        if (itemView != null) {

            this.download = (ImageView) itemView.findViewById(R.id.opusstorage_shared_download_icon);
            this.privateIcon = (ImageView) itemView.findViewById(R.id.opusstorage_shared_private_icon);
            this.icon = (BezelImageView) itemView.findViewById(R.id.opusstorage_friend_item_icon);
            this.ttlIcon = (ImageView) itemView.findViewById(R.id.opusstorage_shared_ttl);
            this.title = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_title);
            this.info = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_info);
            this.message = (ImageView) itemView.findViewById(R.id.action_shared_add_custom_message);
            this.twoFactor = (ImageView) itemView.findViewById(R.id.action_shared_twofactor_passive);
            this.deleteAction = (ImageView) itemView.findViewById(R.id.action_shared_share_delete);
        }
    }
}
