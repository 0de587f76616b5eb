/*
 * Wraps a HeaderItem as a list row and reports TYPE_HEADER, which the diff callback compares with
 * equals instead of by id.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.item.HeaderItem;

public class HeaderListItem extends ListItem<HeaderItem> {

    public HeaderListItem(@NonNull HeaderItem headerItem) {
        super(headerItem);
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
