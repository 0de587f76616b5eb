/*
 * Turns a flat list of file items into an adapter list where each distinct day gets one header
 * followed by that day's items. groupByDate puts items into buckets in a TreeMap keyed by
 * DateUtils.getOnlyDate of each creation time. transform then walks the buckets, adding a
 * HeaderListItem with the bucket size and then one entry per item from the subclass's
 * createListItem.
 */
package com.meltavex.storage2.presentation.mapper;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage.utils.DateUtils;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.item.HeaderItem;
import com.meltavex.storage2.presentation.view.adapter.item.HeaderListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class ListItemMapper<T extends BaseFileItem, L extends ListItem> {

    protected abstract @NonNull L createListItem(@NonNull T item);

    public List<ListItem> transform(final @NonNull List<T> itemsCollection) {
        final Map<Date, List<T>> groupedByDate = groupByDate(itemsCollection);

        final List<ListItem> items = new ArrayList<>();

        // Keys come out newest first because of the reversed TreeMap. For example, two items on an
        // earlier day and one on a later day yield: the later header, its item, the earlier header
        // with count 2, then its two items in input order.
        for (Date date : groupedByDate.keySet()) {
            final List<T> group = groupedByDate.get(date);

            final HeaderItem headerItem = new HeaderItem(date, group.size(), false);
            items.add(new HeaderListItem(headerItem));
            for (T t : group) {
                items.add(createListItem(t));
            }
        }

        return items;
    }

    private @NonNull Map<Date, List<T>> groupByDate(@NonNull List<T> itemList) {
        final Map<Date, List<T>> map = new TreeMap<>(Collections.reverseOrder());

        List<T> group;
        Date date;
        for (T item : itemList) {
            date = DateUtils.getOnlyDate(item.getCreated());
            group = map.get(date);

            if (group == null) {
                group = new ArrayList<>();
                map.put(date, group);
            }

            group.add(item);
        }

        return map;
    }

}
