/*
 * Binds contact entries into grid cells from a single layout and treats every item in the list as
 * a ContactItem. Each bind sets four parts in turn: the avatar, the name label, a sync-state
 * marker and an unseen-count badge. Each part is skipped when its view is absent from the inflated
 * layout.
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
import com.meltavex.storage.view.adapters.RecyclerViewHolders.GridContactHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;

public class GridContactRecyclerViewAdapter extends OpusRecyclerViewBaseAdapter {

    public GridContactRecyclerViewAdapter(Context context,
                                          ArrayList<AppItem> appItems,
                                          OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                          OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        super(context , appItems , clickListener , itemLongClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType) {
        View cell = mInflater.inflate(R.layout.dashboard_cell_contact , parent , false);
        return new GridContactHolder(cell , mItemClickListener , mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        GridContactHolder h = (GridContactHolder)holder;
        AppItem item = mAppItems.get(position);
        // The downcast assumes every entry in the list is a ContactItem; any other AppItem
        // subclass at this position would throw a ClassCastException.
        initHolder(h, (ContactItem)item);
    }

    private void initHolder(GridContactHolder h, ContactItem item) {

        // Index 0 selects the contact's first icon URL.
        displayIcon(h.icon , item, 0);
        displayLabel(h.label , item.name);
        displayState(h.state, item);
        displayCount(h.count, item);
    }

    /**
     * Chooses among three sources. With no URL at index num it uses the placeholder resource
     * directly. With an empty URL, or one containing "default" after its first character, it
     * passes the contact's email to the loader. Otherwise it passes the URL itself.
     */
    private void displayIcon(ImageView icon, ContactItem item, int num) {
        if (icon != null) {
            // A missing or empty icon list shows the placeholder image.
            if(item.icon_urls == null || item.icon_urls.size() <= num) {
                icon.setImageResource(R.drawable.ic_contact);
                return;
            }
            if (item.icon_urls.get(num).indexOf("default") > 0
                    || item.icon_urls.get(num).length() == 0) {
                mImageLoader.DisplayImage(item.email , R.drawable.ic_contact , icon);
            } else {
                mImageLoader.DisplayImage(item.icon_urls.get(num) , R.drawable.ic_contact , icon);
            }
        }
    }

    private void displayLabel(TextView label, String text) {
        if(label != null && text != null) {
            label.setText(text);
        }
    }

    /**
     * A null AppVO is treated as unsynced, so the marker stays visible unless the AppVO says it is
     * synced.
     */
    private void displayState(ImageView state,  AppItem item) {
        if(state != null) {
            AppVO vo = item.getAppVO();
            if(vo != null && vo.isSynced()) {
                state.setVisibility(View.GONE);
            } else {
                state.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows countUnseen only when it is positive; for example, 5 shows "5". Zero or a negative
     * count hides the badge, so a recycled cell drops an old number.
     */
    private void displayCount(TextView count, ContactItem item) {
        if(count != null) {
            if(item.countUnseen > 0) {
                count.setVisibility(View.VISIBLE);
                count.setText(String.valueOf(item.countUnseen));
            } else {
                count.setVisibility(View.GONE);
            }
        }
    }

}
