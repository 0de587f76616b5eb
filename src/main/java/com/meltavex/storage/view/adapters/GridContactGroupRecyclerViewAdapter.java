/*
 * Binds contact-group entries into grid cells, and every cell is inflated from one layout whatever
 * the view type. Binding branches on the item's type. The quick-list entry gets a fixed icon, a
 * localized label and a count that is always visible. The empty-list entry hides its whole cell.
 * Any other item is drawn as a named group whose count shows only when positive. The quick-list
 * and group branches run the same sync-state check, and the item list, inflater, context and
 * listeners come from the base adapter.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.GridContactGroupHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.renderer.ItemRenderer;

import java.util.ArrayList;

public class GridContactGroupRecyclerViewAdapter extends OpusRecyclerViewBaseAdapter {

    public GridContactGroupRecyclerViewAdapter(Context context,
                                               ArrayList<AppItem> appItems,
                                               OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                               OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        super(context , appItems , clickListener, itemLongClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot reports view type 0 rather than throwing; in this adapter the type does not
        // pick a layout, because onCreateViewHolder ignores it.
        AppItem item = mAppItems.get(position);
        return (item != null) ? item.getType() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View cell = mInflater.inflate(R.layout.dashboard_cell_contact_group , parent , false);
        return new GridContactGroupHolder(cell , mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        // The cast holds because onCreateViewHolder only ever returns GridContactGroupHolder.
        GridContactGroupHolder h = (GridContactGroupHolder)holder;
        AppItem item = mAppItems.get(position);
        initHolder(h, item);
    }

    private void initHolder(GridContactGroupHolder h, AppItem item) {

        // 82: quick list entry, 83: hidden entry, anything else: regular group
        if(item.getType() == AppItem.CONTACTS_QUICK_LIST) {

            ItemRenderer.findAppropriateDimension(h.icon, R.drawable.ic_quick_list);
            displayLabel(h.label, mContext.getString(R.string.quick_list));
            displayState(h.state, item);
            // Unlike the group branch, the quick-list count is shown even when it is 0.
            h.count.setVisibility(View.VISIBLE);
            h.count.setText(String.valueOf(item.count));

        } else if(item.getType() == AppItem.EMPTY_LIST_ITEM) {
            h.itemView.setVisibility(View.GONE);
        } else {
            ItemRenderer.findAppropriateDimension(h.icon , R.drawable.ic_group);
            displayLabel(h.label, item.name);
            displayState(h.state,  item);

            // A group with count 0 or less hides its badge; for example, count 3 shows "3" and
            // count 0 shows nothing.
            if(item.count > 0) {
                h.count.setVisibility(View.VISIBLE);
                h.count.setText(String.valueOf(item.count));
            } else {
                h.count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null text leaves the label's current text in place, so a recycled cell keeps the label it
     * last showed.
     */
    private void displayLabel(TextView label, String text) {
        if(label != null && text != null) {
            label.setText(text);
        }
    }

    /**
     * The state marker is hidden only when the item has an AppVO that reports synced; a missing
     * AppVO counts as unsynced and the marker stays visible.
     */
    private void displayState(ImageView state, AppItem item) {
        if(state != null) {
            AppVO vo = item.getAppVO();
            if(vo != null && vo.isSynced()) {
                state.setVisibility(View.GONE);
            } else {
                state.setVisibility(View.VISIBLE);
            }
        }
    }

}
