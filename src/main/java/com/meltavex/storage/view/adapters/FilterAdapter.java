/*
 * Lists filter options as radio rows. Each FilterItem supplies a string resource id for its title
 * and an isSelected flag for the radio. Clicks go to the listener handed to each holder, and the
 * adapter never changes a selection itself.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meltavex.storage.R;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.FilterHolder;
import com.meltavex.storage.view.dialogs.OpusFileFilterDialog.FilterItem;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterHolder> {

    private FilterHolder.OnFilterItemClickListener onItemClickListener;
    private ArrayList<FilterItem> mItems;
    private Context mContext;

    public FilterAdapter(Context context, ArrayList<FilterItem> items, FilterHolder.OnFilterItemClickListener listener) {
        super();
        mItems = items;
        onItemClickListener = listener;
        mContext = context;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent for layout params but not attached (false), as RecyclerView
        // requires.
        return new FilterHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_file_filter_item, parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        FilterItem item = mItems.get(position);
        holder.mTitle.setText(mContext.getString(item.title));
        // The radio is set in both branches because holders are recycled and may still show a
        // previous item's state.
        if (item.isSelected) {
            holder.mRadio.setChecked(true);
        } else {
            holder.mRadio.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
