/*
 * Binds the views of one row in the detailed list layout. It adds a thumbnail, sync state, date,
 * size, count and divider views to the long-touch button found by DetailedViewHolder. The row type
 * passed in decides whether the lock view is looked up, and getIcon hands the thumbnail to
 * IFileIconHolder users.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.IFileIconHolder;

public class DetailedHolder extends DetailedViewHolder implements IFileIconHolder {

    public ImageView icon;
    public ImageView lock;
    public ImageView device;
    public ImageView state;
    public ImageView convert;
    public TextView title;
    public TextView label;
    public TextView count;
    public TextView date;
    public TextView size;
    /**
     * Holds the row type given to the constructor, which is compared against AppItem constants
     * such as AppItem.TRASH.
     */
    public int type = 0;
    public ImageView divider;

    public ImageView tacIcon;

    public DetailedHolder(View v, int type, OpusItemClickListener click_listener, OpusItemLongClickListener long_click_listener) {
        super(v,click_listener,long_click_listener);
        if (v != null) {
            this.type = type;
            icon = (ImageView) v.findViewById(R.id.item_thumbnail);
            title = (TextView) v.findViewById(R.id.title);
            count= (TextView) v.findViewById(R.id.files_count);
            convert = (ImageView) v.findViewById(R.id.convertIcon);
            device = (ImageView) v.findViewById(R.id.on_device_state);
            state = (ImageView) v.findViewById(R.id.item_sync_icon);
            date = (TextView) v.findViewById(R.id.fileSyncDate);
            size = (TextView) v.findViewById(R.id.fileSize);
            divider = (ImageView) v.findViewById(R.id.divider);
            tacIcon = (ImageView) v.findViewById(R.id.ic_tac_about);
            // For trash rows the lock view is never looked up and stays null, so code binding a
            // trash row has no lock view to use.
            if (type!= AppItem.TRASH){
                lock = (ImageView) v.findViewById(R.id.list_pcd_lock);
            }
        }
    }

    @Override
    public ImageView getIcon() {
        // Returns the item_thumbnail view.
        return icon;
    }


}
