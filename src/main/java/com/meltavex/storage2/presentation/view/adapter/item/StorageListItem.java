/*
 * Wraps a StorageSelectorItem as a list row; it reports TYPE_ITEM, the same type that the video,
 * track and photo rows use.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

public class StorageListItem extends ListItem<StorageSelectorItem> {

    public StorageListItem(@NonNull StorageSelectorItem storageSelectorItem) {
        super(storageSelectorItem);
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
