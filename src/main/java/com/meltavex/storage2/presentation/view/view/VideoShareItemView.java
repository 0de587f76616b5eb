/*
 * Renders one video in a share list, showing only its duration, formatted by DateUtils, in the
 * layout named by getLayout.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage2.presentation.item.VideoItem;

public class VideoShareItemView extends BaseItemView<VideoItem> {

    @BindView(R.id.view_video_item_duration_text_view)
    TextView mDurationTextView;

    public VideoShareItemView(Context context) {
        super(context);
    }

    @Override
    protected void setData(VideoItem item) {
        // Unlike VideoItemView, this writes the duration even when it is zero or negative, and the
        // text view is never hidden.
        mDurationTextView.setText(DateUtils.formatSecondsToTime(item.getDuration()));
    }

    @Override
    protected int getLayout() {
        return R.layout.view_video_share_item;
    }
}
