/*
 * Feeds a RecyclerView with list, folder and file entries and reports taps to a listener. Each
 * item names its own layout resource, which serves as the view type, so onCreateViewHolder picks
 * the holder class from that id and onBindViewHolder casts the item to match the holder. Row
 * clicks and menu clicks both look up the item by adapter position at click time and go to
 * onItemOpen or onMenuOpen.
 */
package com.meltavex.storage2.presentation.view.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;

import java.util.List;

public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onItemOpen(Displayable item);
        void onMenuOpen(Displayable item);
    }

    private List<Displayable> mItems;
    private Listener mListener;

    public NodeAdapter(List<Displayable> items, Listener listener) {
        addItems(items);
        addListener(listener);
    }

    /**
     * Stores the given list itself, with no null check and no notify; getItemCount and every
     * lookup then read it directly.
     */
    public void addItems(List<Displayable> nodes) {
        mItems = nodes;
    }

    /**
     * Indices at or past the end are ignored. No notify call is made, so the caller must report
     * the removal to RecyclerView.
     */
    public void removeItem(int index) {
        if (mItems.size() > index) {
            mItems.remove(index);
        }
    }

    public List<Displayable> getItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's layout id doubles as the view type, so items with the same layout share
        // recycled holders.
        return mItems.get(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        switch (layoutId) {
            case R.layout.list_node_view_item: {
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new DListItem.ViewHolder(view);
            }
            case R.layout.folder_node_view_item: {
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new DFolderItem.ViewHolder(view);
            }
            case R.layout.file_node_view_item: {
                View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new DFileItem.ViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Displayable displayable = mItems.get(position);

        // The item is cast to the class that matches the holder, so an item whose getLayoutRes
        // names another class's layout throws ClassCastException here.
        if (holder instanceof DFolderItem.ViewHolder) {
            DFolderItem.ViewHolder folderHolder = (DFolderItem.ViewHolder) holder;
            folderHolder.render((DFolderItem) displayable);
            // The adapter position is read at click time, so a click after items are removed
            // without a rebind still opens the item currently shown.
            folderHolder.itemView.setOnClickListener(v -> openItem(holder.getAdapterPosition()));
            // The menu button has its own listener, so a tap on it opens the action menu instead
            // of the item.
            folderHolder.menu.setOnClickListener(v -> openActionMenu(holder.getAdapterPosition()));

        } else if (holder instanceof DFileItem.ViewHolder) {
            DFileItem.ViewHolder fileHolder = (DFileItem.ViewHolder) holder;
            fileHolder.render((DFileItem) displayable);
            fileHolder.itemView.setOnClickListener(v -> openItem(holder.getAdapterPosition()));
            fileHolder.menu.setOnClickListener(v -> openActionMenu(holder.getAdapterPosition()));

        } else if (holder instanceof DListItem.ViewHolder) {
            DListItem.ViewHolder listHolder = (DListItem.ViewHolder) holder;
            listHolder.render((DListItem) displayable);
            listHolder.itemView.setOnClickListener(v -> openItem(holder.getAdapterPosition()));
            listHolder.menu.setOnClickListener(v -> openActionMenu(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private void openItem(int position) {
        // NO_POSITION is returned while the holder is being removed or a layout is pending; such
        // clicks are dropped, as are all clicks while no listener is set.
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onItemOpen(mItems.get(position));
        }
    }

    private void openActionMenu(int position) {
        if (mListener != null && position != RecyclerView.NO_POSITION) {
            mListener.onMenuOpen(mItems.get(position));
        }
    }

    public void addListener(Listener listener) {
        mListener = listener;
    }
}
