/*
 * Wraps a TrackItem as a list row of TYPE_ITEM, the type that the diff callback compares by file
 * id.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.item.TrackItem;

public class TrackListItem extends ListItem<TrackItem> {

    public TrackListItem(@NonNull TrackItem trackItem) {
        super(trackItem);
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
