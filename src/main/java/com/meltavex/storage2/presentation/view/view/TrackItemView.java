/*
 * Shows a music track row with title, artist and duration, and forwards taps and long presses to
 * the shared click listener with the row position. setData falls back to a bound unknown-artist
 * string when the artist is empty, and hides the duration unless it is positive. Taps on the menu
 * icon and on the row layout reach the same handler with the tapped view; only the row layout
 * takes long presses.
 */
package com.meltavex.storage2.presentation.view.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.R;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage2.presentation.item.TrackItem;
import com.meltavex.storage2.presentation.view.adapter.item.TrackListItem;

public class TrackItemView extends BaseItemView<TrackListItem> {

    @BindView(R.id.view_track_item_title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.view_track_item_artist_text_view)
    TextView mArtistTextView;
    @BindView(R.id.view_track_item_duration_text_view)
    TextView mDurationTextView;

    /**
     * Filled from resources at bind time, so it is ready before the first setData.
     */
    @BindString(R.string.unknown_artist)
    String mUnknownArtistString;

    /**
     * Gives the row the parent's full width and its content's height as its own layout params.
     */
    public TrackItemView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClick({R.id.view_root_layout, R.id.view_track_item_menu_image_view})
    void onLayoutClick(View v) {
        // The tapped view is passed along, so the listener can tell the menu icon from the row
        // body.
        mClickListener.onItemClick(v, mPosition);
    }

    @OnLongClick(R.id.view_root_layout)
    boolean onLayoutLongClick(View v) {
        mClickListener.onItemLongClick(v, mPosition);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    protected void setData(@NonNull TrackListItem item) {
        TrackItem trackItem = item.getItem();
        mTitleTextView.setText(trackItem.getTitle());
        // When TextUtils.isNotEmpty is false, for example for "", the row shows the unknown-artist
        // string instead.
        mArtistTextView.setText(TextUtils.isNotEmpty(trackItem.getArtist()) ?
                trackItem.getArtist() :
                mUnknownArtistString);
        // A duration of zero or less hides the field with GONE so it takes no space. Both branches
        // set visibility because a reused row may still carry its previous track's state.
        if (trackItem.getDuration() > 0) {
            mDurationTextView.setText(DateUtils.formatSecondsToTime(trackItem.getDuration()));
            mDurationTextView.setVisibility(VISIBLE);
        } else {
            mDurationTextView.setVisibility(GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.view_track_item;
    }
}
