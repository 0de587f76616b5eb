/*
 * Shows files offered for sharing as photo, video or track rows, all of one kind at a time, chosen
 * with setFilesType. That kind picks both the row view and the placeholder drawable, while each
 * item supplies its own thumbnail path. It also totals the size of all items and collects the ids
 * of the items returned by getSelectedItems, both on the calling thread.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.common.ui.adapter.ImageBaseAdapter;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.view.fragment.ShareFilesDialog;
import com.meltavex.storage2.presentation.view.view.PhotoShareItemView;
import com.meltavex.storage2.presentation.view.view.TrackShareItemView;
import com.meltavex.storage2.presentation.view.view.VideoShareItemView;

import io.reactivex.Observable;

import java.util.List;

public class ShareFilesAdapter extends ImageBaseAdapter<BaseFileItem, BaseItemView> {

    @NonNull
    private ShareFilesDialog.FilesType mFilesType = ShareFilesDialog.FilesType.PHOTOS;

    public ShareFilesAdapter(@NonNull Context context, @NonNull Picasso picasso) {
        super(context, picasso);
    }

    public void setFilesType(@NonNull ShareFilesDialog.FilesType filesType) {
        // Null is rejected at runtime, since the annotation alone does not prevent it.
        if (filesType == null) {
            throw new NullPointerException("mFilesType");
        }
        mFilesType = filesType;
    }

    @Override
    protected String getImageUrl(int position) {
        return getModel(position).getThumbnailPath();
    }

    @Override
    @Nullable
    protected Drawable getPlaceHolderDrawable(int position) {
        switch (mFilesType) {
            case PHOTOS:
                return ContextCompat.getDrawable(mContext, R.drawable.bg_default_photo_placeholder);
            case VIDEOS:
                return ContextCompat.getDrawable(mContext, R.drawable.bg_default_video_placeholder);
            case MUSIC:
                return ContextCompat.getDrawable(mContext, R.drawable.ic_default_track);
            default:
                throw new IllegalStateException("unsupported file type");
        }
    }

    @Override
    public BaseViewHolder<BaseItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not read; each holder follows mFilesType at the time it is
        // created, and any value other than the three handled ones throws.
        switch (mFilesType) {
            case PHOTOS:
                return new BaseViewHolder<>(new PhotoShareItemView(parent.getContext()));
            case VIDEOS:
                return new BaseViewHolder<>(new VideoShareItemView(parent.getContext()));
            case MUSIC:
                return new BaseViewHolder<>(new TrackShareItemView(parent.getContext()));
            default:
                throw new IllegalStateException("unsupported file type");
        }
    }

    public long getFilesSize() {
        // Sums sizes starting from 0L, so an empty list gives 0; sizes 100 and 250 give 350.
        // blockingGet waits for the sum, which here completes on the caller's thread.
        return Observable.fromIterable(getData())
                .map(BaseFileItem::getSize)
                .reduce(0L, (sum, size) -> sum + size)
                .blockingGet();
    }

    public List<String> getSelectedIds() {
        // Maps each item from getSelectedItems to its id, keeping their order, and returns the
        // list at once through blockingGet.
        return Observable.fromIterable(getSelectedItems())
                .map(BaseFileItem::getId)
                .toList()
                .blockingGet();
    }
}
