package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DetailedContactGroupHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.DetailedContactHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;

/**
 * List (detailed) adapter for the contacts page: contact rows and contact group rows (the quick
 * list entry 82, the hidden entry 83 and regular groups).
 */
public class DetailedContactRecyclerAdapter extends OpusRecyclerViewBaseAdapter {

    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_GROUP = 1;

    public DetailedContactRecyclerAdapter(Context context, ArrayList<AppItem> appItems,
                                          OpusRecyclerViewBaseHolder.OpusItemClickListener clickListener,
                                          OpusRecyclerViewBaseHolder.OpusItemLongClickListener itemLongClickListener) {
        super(context, appItems, clickListener, itemLongClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        AppItem item = mAppItems.get(position);
        return (item instanceof ContactGroupItem) ? TYPE_GROUP : TYPE_CONTACT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            View row = mInflater.inflate(R.layout.opusstorage_contacts_group_item, parent, false);
            return new DetailedContactGroupHolder(row, mItemClickListener, mItemLongClickListener);
        }
        View row = mInflater.inflate(R.layout.opusstorage_contacts_item, parent, false);
        return new DetailedContactHolder(row, mItemClickListener, mItemLongClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppItem item = mAppItems.get(position);
        if (holder instanceof DetailedContactGroupHolder) {
            bindGroup((DetailedContactGroupHolder) holder, item, position);
        } else {
            bindContact((DetailedContactHolder) holder, ItemHelper.getContactItem(item), position);
        }
    }

    private void bindGroup(DetailedContactGroupHolder h, AppItem item, int position) {
        h.itemView.setVisibility(View.VISIBLE);
        h.initLongTouchButtonClickListener(h.itemView, position);
        if (h.bar != null) {
            h.bar.setVisibility(item.isLoading ? View.VISIBLE : View.GONE);
        }
        if (item.getType() == AppItem.CONTACTS_QUICK_LIST) {
            setText(h.title, mContext.getString(R.string.quick_list) + " (" + item.count + ")");
            setIcon(h.icon, R.drawable.ic_quick_list);
            setSynced(h.sync_icon, h.info, true);
        } else if (item.getType() == AppItem.EMPTY_LIST_ITEM) {
            h.itemView.setVisibility(View.GONE);
        } else {
            ContactsGroupVO group = ItemHelper.getContactGroup(item);
            setText(h.title, item.name);
            setIcon(h.icon, R.drawable.ic_group);
            setSynced(h.sync_icon, h.info, group == null || group.isSynced());
        }
    }

    private void bindContact(DetailedContactHolder h, ContactItem item, int position) {
        if (item == null || item.contact == null) {
            return;
        }
        ContactVO contact = item.contact;
        h.initLongTouchButtonClickListener(h.itemView, position);
        if (h.longTouchButton != null) {
            h.longTouchButton.setBackgroundResource(R.drawable.ic_long_touch);
        }
        if (h.bar != null) {
            h.bar.setVisibility(item.isLoading ? View.VISIBLE : View.GONE);
        }
        if (h.icon != null) {
            mImageLoader.DisplayImage(item.email, R.drawable.ic_contact, h.icon);
        }
        if (h.border != null) {
            h.border.setVisibility(View.INVISIBLE);
        }
        setText(h.title, contact.name);
        if (h.shared_count != null) {
            h.shared_count.setVisibility(View.GONE);
        }
        if (h.unseen_count != null) {
            int unseenCount = item.countUnseen;
            if (unseenCount > 0) {
                h.unseen_count.setVisibility(View.VISIBLE);
                h.unseen_count.setText(unseenCount > 99 ? "99+" : String.valueOf(unseenCount));
            } else {
                h.unseen_count.setVisibility(View.GONE);
            }
        }
        if (h.sync_icon != null) {
            h.sync_icon.setVisibility(contact.isSynced() ? View.GONE : View.VISIBLE);
        }
        if (h.info != null) {
            if (contact.isSynced()) {
                h.info.setText(contact.email);
            } else {
                h.info.setText(R.string.sync);
            }
        }
        if (h.divider != null) {
            h.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void setText(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    private void setIcon(ImageView view, int drawable) {
        if (view != null) {
            view.setImageResource(drawable);
        }
    }

    private void setSynced(View syncIcon, View info, boolean synced) {
        if (syncIcon != null) {
            syncIcon.setVisibility(synced ? View.GONE : View.VISIBLE);
        }
        if (info != null) {
            info.setVisibility(synced ? View.GONE : View.VISIBLE);
        }
    }
}
