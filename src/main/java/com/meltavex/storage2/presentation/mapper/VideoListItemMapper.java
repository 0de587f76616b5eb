/*
 * Wraps each VideoItem in a VideoListItem so ListItemMapper can place video entries under their
 * day headers.
 */
package com.meltavex.storage2.presentation.mapper;

import android.support.annotation.NonNull;

import com.meltavex.storage2.presentation.item.VideoItem;
import com.meltavex.storage2.presentation.view.adapter.item.VideoListItem;

public class VideoListItemMapper
		extends ListItemMapper<VideoItem, VideoListItem> {

	@Override
	protected @NonNull VideoListItem createListItem(final @NonNull VideoItem item) {
		return new VideoListItem(item);
	}

}
