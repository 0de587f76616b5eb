/*
 * Shows contacts as checkable rows with an avatar, a name and an email. Data comes from the base
 * adapter's mAppItems, and selection events go to the listener given to each holder.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactSelectHolder;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

public class ContactSelectRecyclerAdapter extends OpusRecyclerViewBaseAdapter {

    private ContactSelectHolder.OpusItemSelectListener mItemSelectListener;

    public ContactSelectRecyclerAdapter(Context context, ArrayList<AppItem> items, ContactSelectHolder.OpusItemSelectListener itemSelectListener) {
        super(context, items, null, null);
        mItemSelectListener = itemSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.contact_select_item, parent, false);
        return new ContactSelectHolder(v, mItemSelectListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactSelectHolder fHolder;
        // Exceptions from the cast or the lookup are swallowed, so a failing row keeps its
        // previous content.
        try {
            fHolder = (ContactSelectHolder) holder;

            AppItem item = mAppItems.get(position);
            if (item != null) {
                initHolder(item, fHolder);
            }

        } catch (Exception e) {}
    }

    private void initHolder(AppItem item, ContactSelectHolder holder) {
        // ItemHelper.getContact may return null for an item that is not a contact. Such a row is
        // left as it was.
        ContactVO contact = ItemHelper.getContact(item);
        if (contact != null) {
            // The avatar is loaded with the email as the key and ic_contact as the image shown in
            // its place.
            ImageLoader.getInstance(mContext).DisplayImage(contact.email, R.drawable.ic_contact, holder.icon);
            holder.title.setText(contact.name);
            holder.setChecked(item.isSelected);
            // String.valueOf turns a null email into the text "null" instead of throwing.
            holder.info.setText(String.valueOf(contact.email));
        }
    }
}
