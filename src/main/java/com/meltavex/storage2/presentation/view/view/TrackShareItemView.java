/*
 * Renders one track row in a share list. BaseItemView inflates the layout named by getLayout, and
 * the companion binding fills the fields. setData then writes the track's title, artist and
 * formatted duration into three text views.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage2.presentation.item.TrackItem;

public class TrackShareItemView extends BaseItemView<TrackItem> {

    @BindView(R.id.view_track_item_title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.view_track_item_artist_text_view)
    TextView mArtistTextView;
    @BindView(R.id.view_track_item_duration_text_view)
    TextView mDurationTextView;
    @BindString(R.string.unknown_artist)
    String mUnknownArtistString;

    public TrackShareItemView(Context context) {
        super(context);
        // The row takes the full width of its parent and only as much height as its content needs.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    protected void setData(@NonNull TrackItem item) {
        mTitleTextView.setText(item.getTitle());
        // When TextUtils.isNotEmpty rejects the artist, the row shows the unknown-artist string
        // read from resources during binding.
        mArtistTextView.setText(TextUtils.isNotEmpty(item.getArtist()) ? item.getArtist() : mUnknownArtistString);
        mDurationTextView.setText(DateUtils.formatSecondsToTime(item.getDuration()));
    }

    @Override
    protected int getLayout() {
        return R.layout.view_track_share_item;
    }
}
