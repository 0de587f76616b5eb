package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DetailedHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * List (detailed) adapter for the dashboard; the item type picks the row layout through
 * ItemRenderer.getViewDetailed, and every row gets its long-touch button wired to the long click.
 */
public class DetailedRecyclerAdapter extends OpusRecyclerViewBaseAdapter {

    private FileMimeComparator mFileMimeComparator;
    private String mOwnerUid;

    public DetailedRecyclerAdapter(Context context, ArrayList<AppItem> appItems, String ownerUid,
                                   OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                   OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        super(context, appItems, clickListener, itemLongClickListener);
        mOwnerUid = ownerUid;
        mFileMimeComparator = new FileMimeComparator(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (mAppItems == null || position >= mAppItems.size() || mAppItems.get(position) == null) {
            return super.getItemViewType(position);
        }
        return mAppItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ItemRenderer.getViewDetailed(mInflater, viewType, parent);
        return new DetailedHolder(view, viewType, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailedHolder h = (DetailedHolder) holder;
        h.initLongTouchButtonClickListener(h.itemView, position);
        if (h.divider != null) {
            h.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        try {
            AppItem item = mAppItems.get(position);
            ItemRenderer.displayDetailed(mContext, mFileMimeComparator, h, item, this);
        } catch (Exception e) {
            Timber.e(e, "Cannot bind item %d", position);
        }
    }
}
