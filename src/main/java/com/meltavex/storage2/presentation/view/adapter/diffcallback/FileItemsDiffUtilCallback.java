/*
 * Tells DiffUtil how two snapshots of a file list differ, so the adapter updates only the rows
 * that changed. Sizes come from the two lists, identity is decided by row type, and content is
 * compared with ListItem.equals.
 */
package com.meltavex.storage2.presentation.view.adapter.diffcallback;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.view.adapter.item.HeaderListItem;

import java.util.List;

public final class FileItemsDiffUtilCallback extends DiffUtil.Callback {

    private List<ListItem> mOldItems;
    private List<ListItem> mNewItems;

    public FileItemsDiffUtilCallback(List<ListItem> oldItems, List<ListItem> newItems) {
        mOldItems = oldItems;
        mNewItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null reports every row as inserted or
        // removed.
        return mOldItems != null ? mOldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewItems != null ? mNewItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean isHeaderSame = false;
        ListItem oldItem = mOldItems.get(oldItemPosition);
        ListItem newItem = mNewItems.get(newItemPosition);
        if (oldItem != null && newItem != null) {
            // type 2: file item, type 0: header
            if (oldItem.getType() == ListItem.TYPE_ITEM && newItem.getType() == ListItem.TYPE_ITEM) {
                // Items of TYPE_ITEM must wrap a BaseFileItem; TextUtils.equals compares the ids
                // and treats two null ids as equal, so a renamed file with the same id stays the
                // same row.
                return TextUtils.equals(((BaseFileItem) oldItem.getItem()).getId(), ((BaseFileItem) newItem.getItem()).getId());
            } else if (oldItem.getType() == ListItem.TYPE_HEADER && newItem.getType() == ListItem.TYPE_HEADER) {
                HeaderListItem oldHeaderListItem = (HeaderListItem) oldItem;
                HeaderListItem newHeaderListItem = (HeaderListItem) newItem;
                return oldHeaderListItem.equals(newHeaderListItem);
            }
        }
        // Reached for null entries or mixed types, such as a header against a file row, which are
        // never treated as the same item.
        return isHeaderSame;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldItems.get(oldItemPosition).equals(mNewItems.get(newItemPosition));
    }
}
