/*
 * Supplies track rows to a base files adapter and letters for the fast scroller bubble. The base
 * class is asked for a placeholder drawable and an image url per position; here these come from
 * the default track icon and the track's thumbnail path. Item-type rows get a TrackItemView, and
 * other view types go to the base class. getTextToShowInBubble gives the scroller the first
 * character of a track's title.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.fastscrolleralphabet.RecyclerViewFastScroller;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.TrackItem;
import com.meltavex.storage2.presentation.view.view.TrackItemView;

public class TracksAdapter extends BaseViewFilesAdapter<TrackItem> implements RecyclerViewFastScroller.BubbleTextGetter {


    public TracksAdapter(@NonNull Context context, @NonNull Picasso picasso) {
        super(context, picasso);
    }

    @Nullable
    @Override
    protected Drawable getPlaceHolderDrawable(int position) {
        // The same placeholder is used for every position.
        return ContextCompat.getDrawable(mContext,R.drawable.ic_default_track);
    }

    @Override
    protected String getImageUrl(int position) {
        return getModel(position).getItem().getThumbnailPath();
    }


    @Override
    public int getItemViewType(int position) {
        // The row's list type decides which holder onCreateViewHolder builds.
        return getModel(position).getType();
    }

    @Override
    public BaseViewHolder<BaseItemView> onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        BaseViewHolder<BaseItemView> holder;
        switch (viewType) {
            case ListItem.TYPE_ITEM:
                BaseItemView itemView = new TrackItemView(parent.getContext());
                holder = new BaseViewHolder<>(itemView);
                break;
            default:
                // Types other than an item row get the holder the base adapter builds.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Out-of-range positions, for example -1 or mContent.size(), give no bubble text instead
        // of failing.
        if (pos < 0 || pos >= mContent.size()) return null;
        if (getModel(pos).getType()==ListItem.TYPE_ITEM) {
            String name = getModel(pos).getItem().getTitle();
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            // Only the first character is shown, e.g. a title "Blue Train" gives "B"; headers and
            // tracks with a null or empty title give null.
            return name.substring(0, 1);
        } else {
            return null;
        }
    }


}
