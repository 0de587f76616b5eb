/*
 * Shows contact groups as checkable rows, each with a title and a contact count. The list, the
 * inflater and the context come from OpusRecyclerViewBaseAdapter. Every holder gets the select
 * listener given to the constructor, and that listener receives the row events.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactGroupSelectHolder;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

public class ContactGroupSelectRecyclerAdapter extends OpusRecyclerViewBaseAdapter {

    private ContactGroupSelectHolder.OpusItemSelectListener mItemSelectListener;

    public ContactGroupSelectRecyclerAdapter(Context context, ArrayList<AppItem> items, ContactGroupSelectHolder.OpusItemSelectListener itemSelectListener) {
        super(context, items, null, null);
        mItemSelectListener = itemSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.contact_group_select_item, parent, false);
        return new ContactGroupSelectHolder(v, mItemSelectListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactGroupSelectHolder gHolder;
        // Any exception here, such as a wrong holder type or an index out of range, is swallowed.
        // The row then keeps whatever it showed before.
        try {
            gHolder = (ContactGroupSelectHolder) holder;
            AppItem item = mAppItems.get(position);
            if (item != null) {
                // Stores the row's current adapter position in the item, overwriting it on each
                // bind.
                item.position = position;
                initHolder(item, gHolder);
            }
        } catch (Exception e) {}
    }

    private void initHolder(AppItem item, ContactGroupSelectHolder holder) {
        if (item != null) {
            holder.title.setText(item.name);
            holder.setChecked(item.isSelected);
            holder.info.setText(getNumberOfContacts(item.count));
        }
    }

    /**
     * Builds the count label. 0 gives an empty label, 1 gives "1 " plus the lowercased
     * R.string.contact, and 5 gives "5 " plus the lowercased R.string.contacts.
     */
    private String getNumberOfContacts(int number) {

        if (number == 0) {
            return "";
        }

        if (number == 1) {
            return String.valueOf(number) + " " + mContext.getString(R.string.contact).toLowerCase();
        }

        return String.valueOf(number) + " " + mContext.getString(R.string.contacts).toLowerCase();
    }
}
