/*
 * Shows one video cell in a list. Taps and long presses on the root layout go to the inherited
 * click listener along with the cell's position. A duration badge appears only for videos with a
 * positive length.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.storage.R;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage2.presentation.item.VideoItem;
import com.meltavex.storage2.presentation.view.adapter.item.VideoListItem;

public class VideoItemView extends BaseItemView<VideoListItem> {

    @BindView(R.id.view_video_item_duration_text_view)
    TextView mDurationTextView;

    public VideoItemView(Context context) {
        super(context);
    }

    @OnClick(R.id.view_root_layout)
    void onLayoutClick(View view) {
        mClickListener.onItemClick(view, mPosition);
    }

    @OnLongClick(R.id.view_root_layout)
    boolean onLayoutLongClick(View view) {
        mClickListener.onItemLongClick(view, mPosition);
        // Returning true marks the long press as consumed, so Android does not also deliver an
        // ordinary click for it.
        return true;
    }

    @Override
    protected void setData(VideoListItem item) {
        VideoItem videoItem = item.getItem();
        // A zero or negative duration hides the badge, and GONE also removes its space. Both
        // branches set visibility because a reused view may still carry the state left by the
        // previous item.
        if (videoItem.getDuration() > 0) {
            mDurationTextView.setVisibility(View.VISIBLE);
            mDurationTextView.setText(DateUtils.formatSecondsToTime(videoItem.getDuration()));
        } else {
            mDurationTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.view_video_item;
    }
}
