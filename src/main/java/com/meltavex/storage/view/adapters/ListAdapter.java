/*
 * Adapts AppItems into list rows that can be made selectable, converting each item to a ListItem
 * before binding it to a reused holder. Whether rows allow selection, and which listener hears
 * about selections, are both fixed at construction.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ListSelectHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ListItem;

import java.util.ArrayList;

public class ListAdapter extends AnimationItemAdapter {

    private ListSelectHolder.SelectListener mSelectListener;
    private boolean mIsSelectable = false;

    public ListAdapter(Context context, ArrayList<AppItem> items, boolean isSelectable, ListSelectHolder.SelectListener selectListener ) {
        super(context, items);
        mIsSelectable = isSelectable;
        mSelectListener = selectListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (position < items.size()) {
            // When ItemHelper cannot convert an item, nothing is bound and the incoming
            // convertView is returned unchanged.
            ListItem item = ItemHelper.getListItem(items.get(position));
            if (item != null) {
                ListSelectHolder holder;
                // A fresh row stores its holder in the view tag, and a recycled row reads that
                // holder back instead of inflating again.
                if (vi == null) {
                    vi = inflater.inflate(R.layout.list_select_item, null);
                    holder = new ListSelectHolder(vi, mSelectListener);
                    vi.setTag(holder);
                } else {
                    holder = (ListSelectHolder) vi.getTag();
                }

                // The current row index is written onto the item on every bind, so the item
                // carries the index of the row it is shown in.
                item.position = position;

                holder.init(item, mIsSelectable);
            }
        }
        return vi;
    }
}
