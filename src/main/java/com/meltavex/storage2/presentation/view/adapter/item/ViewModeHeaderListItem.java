/*
 * A header row with no payload: it wraps a Void and reports TYPE_HEADER to the adapter.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;

public class ViewModeHeaderListItem extends ListItem<Void> {

    public ViewModeHeaderListItem(@NonNull Void aVoid) {
        super(aVoid);
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
