/*
 * Wraps the navigation menu's header view as a RecyclerView holder with no cached child views.
 */
package com.meltavex.storage.view.adapters.RecyclerViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class NavMenuHeaderHolder extends RecyclerView.ViewHolder {

    public NavMenuHeaderHolder(View itemView) {
        super(itemView);
    }
}
