/*
 * Wraps a VideoItem as a list row of TYPE_ITEM, so the diff callback matches it to older rows by
 * file id.
 */
package com.meltavex.storage2.presentation.view.adapter.item;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.item.VideoItem;

public class VideoListItem extends ListItem<VideoItem> {

    public VideoListItem(@NonNull VideoItem videoItem) {
        super(videoItem);
    }

    @Override
    public int getType() {
        return TYPE_ITEM;
    }
}
