/*
 * Caches the child views of one row in the list of storages assigned to a contact, so the adapter
 * binds each row without repeated lookups. The constructor hands the row and both listeners to
 * OpusRecyclerViewBaseHolder, then finds each widget by id; the adapter reads and writes the
 * public fields directly.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.mikepenz.materialdrawer.view.BezelImageView;

/**
 * Holder for recycler view displays list of storages assigned to a contact.
 */
public class ContactAssignedViewHolder extends OpusRecyclerViewBaseHolder {

    /**
     * Any of these fields is null if the inflated layout lacks its id, so a layout without some
     * action needs a null check before that field is used.
     */
    public ImageView downloadIcon;
    public ImageView uploadIcon;
    public ImageView editIcon;
    public TextView title;
    public BezelImageView icon;
    public TextView info;
    public ImageView message;
    public ImageView shareIcon;
    public ImageView virtualDriveIcon;
    public ImageView deleteAction;

    public ContactAssignedViewHolder(View itemView, OpusItemClickListener itemClickListener,
                                     OpusItemLongClickListener itemLongClickListener) {
        super(itemView, itemClickListener, itemLongClickListener);

        // With a null row every field stays null rather than the constructor failing.
        if (itemView != null) {

            this.downloadIcon = (ImageView) itemView.findViewById(R.id.action_download_icon);
            this.uploadIcon = (ImageView) itemView.findViewById(R.id.action_upload_icon);
            this.icon = (BezelImageView) itemView.findViewById(R.id.opusstorage_friend_item_icon);
            this.editIcon = (ImageView) itemView.findViewById(R.id.action_edit_icon);
            this.title = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_title);
            this.info = (TextView) itemView.findViewById(R.id.opusstorage_friend_item_info);
            this.message = (ImageView) itemView.findViewById(R.id.action_shared_add_custom_message);
            this.shareIcon = (ImageView) itemView.findViewById(R.id.action_share_icon);
            this.virtualDriveIcon = (ImageView) itemView.findViewById(R.id.action_virtual_drive_icon);
            this.deleteAction = (ImageView) itemView.findViewById(R.id.action_shared_share_delete);
        }
    }
}
