/*
 * Binds the views of one dashboard grid cell so an adapter can fill them. Click, long-click and
 * touch handling are inherited from OpusRecyclerViewBaseHolder, and getIcon exposes the main
 * thumbnail to code that works through IFileIconHolder.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.view.renderer.IFileIconHolder;

/**
 * Simple model to hold grid cell related views
 */
public class DashboardHolder extends OpusRecyclerViewBaseHolder implements IFileIconHolder {

    public ImageView icon;
    public ImageView icon2;
    public ImageView lock;
    public ImageView device;
    public ImageView state;
    public ImageView convert;
    public TextView title;
    public TextView label;
    public TextView count;
    /**
     * Starts at 0 and is not set by the constructor, so callers assign it when they need a cell
     * type.
     */
    public int type = 0;
    public ImageView border;

    public DashboardHolder(View v, OpusItemClickListener click_listener, OpusItemLongClickListener long_click_listener) {
        super(v,click_listener, long_click_listener);
        if (v != null) {
            icon = (ImageView) v.findViewById(R.id.grid_cell_icon);
            icon2 = (ImageView) v.findViewById(R.id.grid_cell_icon2);
            lock = (ImageView) v.findViewById(R.id.verify_state);
            device = (ImageView) v.findViewById(R.id.on_device_state);
            state = (ImageView) v.findViewById(R.id.grid_cell_state_icon);
            convert = (ImageView) v.findViewById(R.id.grid_cell_convert_icon);
            count= (TextView) v.findViewById(R.id.grid_cell_count);
            title = (TextView) v.findViewById(R.id.grid_cell_label);
            label= (TextView) v.findViewById(R.id.grid_cell_label_addition);
            // This is the view with the grid_cell_border id that the base class's onTouch shows on
            // press and hides on release.
            border = (ImageView) v.findViewById(R.id.grid_cell_border);
        }
    }

    @Override
    public ImageView getIcon() {
        // Returns the grid_cell_icon view, not icon2.
        return icon;
    }

}
