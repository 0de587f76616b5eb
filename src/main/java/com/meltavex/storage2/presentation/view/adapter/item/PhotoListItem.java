/*
 * Wraps a PhotoItem as a list row of TYPE_ITEM, so it is diffed by file id like the other file
 * rows.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.item.PhotoItem;

public class PhotoListItem extends ListItem<PhotoItem> {

    public PhotoListItem(@NonNull PhotoItem photoItem) {
        super(photoItem);
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
