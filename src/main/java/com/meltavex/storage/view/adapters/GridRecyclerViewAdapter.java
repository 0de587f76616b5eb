/*
 * Drives a dashboard grid in which the view type picks the cell layout. File-like items from six
 * sources are retyped by the mime category of their name's extension, so two FILE items with
 * different extensions can get different cells. All other items keep their own type. Binding
 * starts the cell animation and then hands the item to the shared dashboard renderer.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DashboardHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;

public class GridRecyclerViewAdapter extends OpusRecyclerViewBaseAdapter {
    /**
     * Created once per adapter from the context and reused both for typing items and for rendering
     * them.
     */
    private FileMimeComparator mFileMimeComparator;

    public GridRecyclerViewAdapter(Context context, ArrayList<AppItem> appItems,
                                   OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                   OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        super(context, appItems, clickListener, itemLongClickListener);
        mFileMimeComparator = new FileMimeComparator(context);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Falls back to the base type for a null list, a position past the end, or a null item,
        // instead of throwing.
        if(mAppItems == null || position >= mAppItems.size()) {
            type =  super.getItemViewType(position);
        } else {
            AppItem item = mAppItems.get(position);
            type =  (item != null) ? initType(item) : super.getItemViewType(position);
        }
        return type;
    }

    // file-like items are typed by the mime type of their extension
    private int initType(AppItem item) {

        return (item.getType() == AppItem.FILE
                || item.getType() == AppItem.NODE_FILE
                || item.getType() == AppItem.SHARED_OBJECT_FILE
                || item.getType() == AppItem.SHARED_OBJECT_PINNED_FILE
                || item.getType() == AppItem.DROPBOX_FILE
                || item.getType() == AppItem.GOOGLE_DRIVE_FILE
                ) 
                ?
                mFileMimeComparator.getType(FileHelper.getFileExtension(item.name))
                : 
                item.getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {

        // viewType is the value returned by getItemViewType, so mime-derived types reach the
        // layout choice in ItemRenderer.getViewGrid.
        return new DashboardHolder(ItemRenderer.getViewGrid(mInflater , viewType , parent)
                , mItemClickListener , mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        DashboardHolder h = (DashboardHolder)holder;
        setAnimation(position , h.itemView);
        // Any exception from the lookup or from rendering is printed and swallowed, so one bad
        // item leaves its cell as it was last bound instead of stopping the bind.
        try {
            AppItem item = mAppItems.get(position);
            ItemRenderer.displayDashboard(mContext , mFileMimeComparator , h , item , this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
