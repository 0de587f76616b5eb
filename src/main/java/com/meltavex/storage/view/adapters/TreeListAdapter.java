/*
 * Adapts a list of TreeItem entries for a list view. Each row is inflated from one folder-tree
 * layout, and its views are cached in a TreeHolder stored as the row's tag.
 * ItemRenderer.displayTree fills each row, and tapping a row's tree button calls the registered
 * Listener with that position and then refreshes the list. startLoading and endLoading only flip
 * an item's isOpening flag, so that change shows only after the next refresh.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.vo.TreeItem;
import com.meltavex.storage.view.renderer.ItemRenderer;
import com.meltavex.storage.view.renderer.TreeHolder;

import java.util.ArrayList;

public class TreeListAdapter extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's list, which is held by reference.
     */
    private ArrayList<TreeItem> items = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Listener listener;
    private int mRequestType;

    /**
     * Only one listener is kept, so a second call replaces the first.
     */
    public void addListener(Listener listener) {
        this.listener = listener;
    }

    public TreeListAdapter(Context c, ArrayList<TreeItem> items, int requestType) {
        this.items = items;
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRequestType = requestType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids do not follow items when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // For a null list, an out-of-range position or a null item, the recycled view is returned
        // unchanged, and that view may be null.
        if (items == null || position >= items.size()) {
            return view;
        }
        TreeItem item = items.get(position);
        if (item == null) {
            return view;
        }
        // Writes the current position back into the item, so each TreeItem records where it was
        // last shown.
        item.position = position;
        int type = item.getType();
        TreeHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.opusstorage_folder_tree_list_item, parent, false);
            holder = createHolder(view, type);
        } else {
            holder = (TreeHolder) view.getTag();
            // A recycled row whose holder was built for another item type gets a fresh holder.
            // createHolder finds the views again and overwrites the tag.
            if (!(holder.type == type)) {
                holder = createHolder(view, type);
            }
        }
        ItemRenderer.displayTree(parent.getContext(), holder, item);
        // The subtitle is hidden after displayTree runs, so anything displayTree put there is not
        // shown.
        holder.subTitle.setVisibility(View.GONE);
        // In the ACTION_SELECT_TTL_PLUS_FOLDER request mode the tree button is hidden. Its click
        // handler is still attached below.
        if(mRequestType == RequestCode.ACTION_SELECT_TTL_PLUS_FOLDER){
            holder.tree_button.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that it captures this call's position rather
        // than the position from when the row was first inflated.
        holder.tree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(position);
            }
        });
        return view;
    }

    private TreeHolder createHolder(View v, int type) {
        TreeHolder holder = new TreeHolder();
        if (v != null) {
            holder.child_margin = (FrameLayout) v.findViewById(R.id.opusstorage_folder_list_item_child_margin);
            holder.box = (CheckBox) v.findViewById(R.id.opusstorage_folder_list_checkbox);
            holder.icon = (ImageView) v.findViewById(R.id.opusstorage_folder_item_icon);
            holder.state = (ImageView) v.findViewById(R.id.item_sync_icon);
            holder.lock = (ImageView) v.findViewById(R.id.pcd_lock_icon_tree);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subTitle = (TextView) v.findViewById(R.id.subtitle);
            holder.checkbox_layout = (LinearLayout) v.findViewById(R.id.opusstorage_folder_list_checkbox_layout);
            holder.tree_button = (ImageView) v.findViewById(R.id.opusstorage_folder_list_item_tree_button);
            holder.preLoader = (ProgressBar) v.findViewById(R.id.treeProgressBar);
            // The type is stored so getView can tell whether a recycled row matches the next
            // item's type.
            holder.type = type;
            // bg refers to the whole row view.
            holder.bg = v;
            v.setTag(holder);
        }
        return holder;
    }


    /**
     * Does nothing when no listener is set. Otherwise the listener updates the items first, and
     * notifyDataSetChanged then redraws every row.
     */
    private void change(int position) {
        if (listener != null) {
            listener.change(position);
            notifyDataSetChanged();
        }
    }

    public void startLoading(int position) {
        // An ArrayList lookup, so a position outside the list throws IndexOutOfBoundsException.
        TreeItem item = items.get(position);
        item.isOpening = true;
    }

    public void endLoading(int position) {
        // Clears the flag set by startLoading. Like startLoading, it does not refresh the list.
        TreeItem item = items.get(position);
        item.isOpening = false;
    }

    public interface Listener {
        void change(int position);
    }
}
