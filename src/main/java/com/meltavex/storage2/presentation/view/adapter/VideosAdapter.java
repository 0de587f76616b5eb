/*
 * Supplies video rows and their group headers to a base files adapter. getItemViewType reads each
 * row's type, and onCreateViewHolder builds a VideoItemView for item rows and a HeaderItemView for
 * header rows, leaving other types to the base class. getImageUrl hands the base class a thumbnail
 * path for item rows only.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage2.presentation.item.VideoItem;
import com.meltavex.storage2.presentation.view.view.HeaderItemView;
import com.meltavex.storage2.presentation.view.view.VideoItemView;

public class VideosAdapter extends BaseViewFilesAdapter<VideoItem> {


    public VideosAdapter(@NonNull Context context, @NonNull Picasso picasso) {
        super(context, picasso);
    }

    @Override
    protected String getImageUrl(int position) {
        ListItem<VideoItem> item = getModel(position);
        // Header rows have no thumbnail, so they return null to the base class.
        if (item.getType()==ListItem.TYPE_ITEM) {
            return item.getItem().getThumbnailPath();
        } else {
            return null;
        }

    }

    @Override
    public int getItemViewType(int position) {
        ListItem<VideoItem> item = getModel(position);
        // A missing model at the position is treated as an ordinary item row, so a VideoItemView
        // holder is created for it.
        return item != null ? item.getType() : ListItem.TYPE_ITEM;
    }


    @Override
    public BaseViewHolder<BaseItemView> onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        BaseViewHolder<BaseItemView> holder;
        switch (viewType) {
            case ListItem.TYPE_ITEM:
                BaseItemView itemView = new VideoItemView(parent.getContext());
                holder = new BaseViewHolder<>(itemView);
                break;
            case ListItem.TYPE_HEADER:
                // The mime type makes HeaderItemView count the group's files as videos.
                itemView = new HeaderItemView(parent.getContext(), IFileMimeComparator.TYPE_VIDEO);
                holder = new BaseViewHolder<>(itemView);
                break;
            default:
                // Any other view type falls back to the holder the base adapter builds.
                holder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }
}
