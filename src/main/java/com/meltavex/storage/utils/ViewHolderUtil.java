package com.meltavex.storage.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds child views of a list item once and keeps them in a tag on the item view.
 */
public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag(view.getId());
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(view.getId(), holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
