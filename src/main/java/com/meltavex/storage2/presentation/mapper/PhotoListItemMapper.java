/*
 * Supplies the per-photo adapter entry that ListItemMapper places under each day header, wrapping
 * each PhotoItem in a PhotoListItem.
 */
package com.meltavex.storage2.presentation.mapper;

import android.support.annotation.NonNull;

import com.meltavex.storage2.presentation.item.PhotoItem;
import com.meltavex.storage2.presentation.view.adapter.item.PhotoListItem;

public class PhotoListItemMapper
		extends ListItemMapper<PhotoItem, PhotoListItem> {

	@Override
	protected @NonNull PhotoListItem createListItem(final @NonNull PhotoItem item) {
		return new PhotoListItem(item);
	}

}
