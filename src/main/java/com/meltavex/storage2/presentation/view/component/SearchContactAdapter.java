/*
 * Supplies contact and group suggestions for a search field and narrows them as the user types.
 * The constructor keeps the caller's list as the shown list and copies it into a snapshot. Each
 * filter pass searches that snapshot by name and email on a worker thread, and publishResults
 * swaps in the matches on the UI thread and notifies observers. getCount, getItem and getView read
 * only the shown list, so the rows follow the latest published result. Rows reuse a Holder stored
 * in the view tag, so child views are looked up once per row.
 */
package com.meltavex.storage2.presentation.view.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.item.DShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for contact search suggestions. shownItems is the list currently shown; originalItems is
 * the unfiltered snapshot that every filter pass searches.
 */
public class SearchContactAdapter extends ArrayAdapter<DShareItem> implements Filterable {
    /**
     * The list currently displayed; it starts as the very list passed to the constructor and is
     * replaced wholesale by each published filter result.
     */
    private ArrayList<DShareItem> shownItems;
    private LayoutInflater inflater;

    public SearchContactAdapter(Context context, List<DShareItem> items) {
        super(context, R.layout.contact_base_item, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        shownItems = (ArrayList<DShareItem>) items;
        // A copy taken before any filtering, so later results that replace shownItems never shrink
        // the set that is searched.
        originalItems = new ArrayList<>(shownItems);
    }

    /**
     * Counts the shown list rather than the list given to super, so the view sees the filtered
     * size.
     */
    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public DShareItem getItem(int i) {
        return shownItems.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // If the position is out of range or the item is null, convertView is returned unchanged
        // without binding.
        if (shownItems != null && shownItems.size() > 0 && position < shownItems.size()) {
            DShareItem item = shownItems.get(position);

            if (item != null) {
                Holder holder;

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.search_contact_item, null);
                    holder = createHolder(convertView);
                } else {
                    // A recycled row already carries the Holder set by createHolder, so its child
                    // views are not looked up again.
                    holder = (Holder) convertView.getTag();
                }

                initHolder(holder, item);
            }
        }

        return convertView;
    }

    private Holder createHolder(View convertView) {
        Holder holder = new Holder();

        if (convertView != null) {
            holder.icon = convertView.findViewById(R.id.contact_item__icon__image_view);
            holder.name = convertView.findViewById(R.id.contact_item__name__text_view);
            holder.info = convertView.findViewById(R.id.contact_item__info__text_view);
            holder.menu = convertView.findViewById(R.id.contact_item__more_menu__image_view);
            // This tag is what lets getView recover the Holder when the row is recycled.
            convertView.setTag(holder);
        }

        return holder;
    }

    private void initHolder(Holder holder, DShareItem item) {
        holder.name.setText(item.getName());
        holder.info.setText(item.getEmail());

        // The more-menu icon is hidden on every bind, so suggestion rows never show it, recycled
        // or not.
        holder.menu.setVisibility(View.GONE);

        // Groups get the group icon; every other type gets the single-contact icon.
        if (item.getType() == DShareItem.TYPE.GROUP) {
            holder.icon.setImageResource(R.drawable.ic_contact_group_default);
        } else {
            holder.icon.setImageResource(R.drawable.ic_contact_default);
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created on first call and reused after, so every caller shares one filter.
        if (filter == null)
            filter = new ItemsFilter();

        return filter;
    }

    private ArrayList<DShareItem> originalItems;
    private ItemsFilter filter;

    private class ItemsFilter extends Filter {
        /**
         * Guards only the snapshot creation and the empty-query read below.
         */
        Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The constructor normally sets the snapshot; this rebuilds it from the shown list if
            // it is null.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<>(shownItems);
                }
            }

            // An empty query restores the full snapshot, and that list itself, not a copy, becomes
            // the shown list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            } else {
                // The query is trimmed and lowercased, as are the name and email below, so
                // matching ignores case and outer spaces; a query of only spaces leaves prefixSize
                // at 0 and matches nothing.
                String prefixString = prefix.toString().trim().toLowerCase();
                final int count = originalItems.size();
                final List<DShareItem> newItems = new ArrayList<DShareItem>(count);
                int nameMatch;
                int emailMatch;
                int prefixSize = prefixString.length();

                for (int i = 0; i < count; i++) {
                    DShareItem item = originalItems.get(i);
                    nameMatch = (item.getName() == null) ? -1 : item.getName().trim().toLowerCase().indexOf(prefixString);
                    emailMatch = (item.getEmail() == null) ? -1 : item.getEmail().trim().toLowerCase().indexOf(prefixString);
                    // A one-character query must match at the start of the name or email, while
                    // longer queries match anywhere: "m" keeps "Mark" (index 0) but not "Emma"
                    // (index 1), yet "mm" keeps "Emma" (index 1).
                    if ((prefixSize == 1 && (nameMatch == 0 || emailMatch == 0)) || (prefixSize > 1 && (nameMatch > -1 || emailMatch > -1))) {
                        newItems.add(item);
                    }
                }

                results.values = newItems;
                results.count = newItems.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result falls back to an empty list, so getCount and getView never see null.
            if (results.values != null) {
                shownItems = (ArrayList<DShareItem>) results.values;
            } else {
                shownItems = new ArrayList<>();
            }

            // No matches invalidates the data set instead of only reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        /**
         * Any chosen suggestion converts to an empty string, so the filter hands the text view no
         * text for it.
         */
        @Override
        public String convertResultToString(Object resultValue) {
            return "";
        }
    }

    private class Holder {
        public ImageView icon;
        public TextView name;
        public TextView info;
        public ImageView menu;
    }
}
