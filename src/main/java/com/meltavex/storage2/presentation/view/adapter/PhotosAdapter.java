/*
 * Shows photo items and section headers in a short or a detailed layout, and gives the base
 * adapter, which holds the Picasso instance, thumbnail paths and a placeholder. The mode number is
 * added to the item view type, so switching modes makes RecyclerView build rows of the other view
 * class. In the detailed mode each photo row also gets a fixed height chosen from the item's span
 * count.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage2.presentation.item.PhotoItem;
import com.meltavex.storage2.presentation.view.view.HeaderItemView;
import com.meltavex.storage2.presentation.view.view.PhotoItemDetailedView;
import com.meltavex.storage2.presentation.view.view.PhotoItemShortView;

public class PhotosAdapter extends BaseViewFilesAdapter<PhotoItem> {

    /**
     * Pixel sizes read once from dimension resources; the detailed mode picks one of them for each
     * row.
     */
    private final int mMediumViewHeight;
    private final int mHighestViewHeight;

    // 0 - short view, 1 - detailed view
    private int mViewMode = 0;

    public PhotosAdapter(@NonNull Context context, @NonNull Picasso picasso) {
        super(context, picasso);
        mMediumViewHeight = context.getResources().getDimensionPixelSize(R.dimen.view_photo_item_medium_height);
        mHighestViewHeight = context.getResources().getDimensionPixelSize(R.dimen.view_photo_item_highest_height);
    }

    @Override
    protected String getImageUrl(int position) {
        ListItem<PhotoItem> model = getModel(position);
        // Only data rows have a thumbnail; headers and other row kinds return null.
        if (model.getType() == ListItem.TYPE_ITEM) {
            return model.getItem().getThumbnailPath();
        }
        return null;
    }

    // Data items get their view type shifted by the current view mode
    @Override
    public int getItemViewType(int position) {
        ListItem<PhotoItem> model = getModel(position);
        // Types other than data rows pass through unchanged, so headers look the same in both
        // modes.
        return model.getType() == ListItem.TYPE_ITEM
                ? ListItem.TYPE_ITEM + mViewMode : model.getType();
    }

    @Override
    @Nullable
    protected Drawable getPlaceHolderDrawable(int position) {
        return ContextCompat.getDrawable(mContext, R.drawable.bg_default_photo_placeholder);
    }

    @Override
    public BaseViewHolder<BaseItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ListItem.TYPE_ITEM:
                return new BaseViewHolder<>(
                        new PhotoItemShortView(parent.getContext()));
            // View type 3 builds the detailed photo view; types not matched here go to the base
            // adapter.
            case 3:
                return new BaseViewHolder<>(
                        new PhotoItemDetailedView(parent.getContext()));
            case ListItem.TYPE_HEADER:
                return new BaseViewHolder<>(
                        new HeaderItemView(parent.getContext(), IFileMimeComparator.TYPE_PICTURE));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<BaseItemView> holder, int position) {
        // Base binding runs first; detailed rows then have their layout params replaced with a
        // fixed height.
        super.onBindViewHolder(holder, position);
        if (getModel(position).getType() == ListItem.TYPE_ITEM) {
            PhotoItem item = getModel(position).getItem();
            if (mViewMode == 1){
                setViewHeight(holder.getView(), item.getSpanCount());
            }
        }
    }

    /**
     * With notify true every row is reported as changed and bound again under the new mode; with
     * false the caller must refresh the list itself.
     */
    public void setViewMode(int viewMode, boolean notify) {
        mViewMode = viewMode;
        if (notify) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public int getViewMode() {
        return mViewMode;
    }

    /**
     * Span counts 3 and 6 give the highest height, and 2, 4, 5 or any other value gives the medium
     * one; span count 1, for example, falls to default and uses mMediumViewHeight. The width
     * always matches the parent.
     */
    private void setViewHeight(@NonNull BaseItemView view, int spanCount) {
        int height;
        switch (spanCount) {
            case 3:
                height = mHighestViewHeight;
                break;
            case 2:
            case 4:
            case 5:
            default:
                height = mMediumViewHeight;
                break;
            case 6:
                height = mHighestViewHeight;
                break;
        }
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }
}
