package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.view.View;

/**
 * Holder for recycler view displays list of all storages or contacts or contact groups.
 * Used in Grid mode.
 */
public class GridContactGroupHolder extends GridContactHolder{

    /**
     * Adds no views of its own, so a contact group cell binds exactly the same ids as a contact
     * cell.
     */
    public GridContactGroupHolder(View itemView,
                                  OpusItemClickListener itemClickListener,
                                  OpusItemLongClickListener itemLongClickListener) {
        super(itemView, itemClickListener, itemLongClickListener);
    }
}
