/*
 * Holds the four views of one grid cell, used for storages, contacts or contact groups: an icon, a
 * state icon, a count and a label. GridContactGroupHolder extends it without adding views, so both
 * share these cell ids.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;

/**
 * Holder for recycler view displays list of all storages or contacts or contact groups.
 * Used in Grid mode.
 */
public class GridContactHolder extends OpusRecyclerViewBaseHolder{

    public ImageView icon, state;
    public TextView count, label;

    public GridContactHolder(View itemView, OpusItemClickListener itemClickListener,
                             OpusItemLongClickListener longClickListener) {
        super(itemView, itemClickListener, longClickListener);

        // A null cell leaves all four fields null instead of failing.
        if (itemView != null){
            this.icon = (ImageView) itemView.findViewById(R.id.grid_cell_icon);
            this.state = (ImageView) itemView.findViewById(R.id.grid_cell_state_icon);
            this.count = (TextView) itemView.findViewById(R.id.grid_cell_count);
            this.label = (TextView) itemView.findViewById(R.id.grid_cell_label);
        }
    }
}
