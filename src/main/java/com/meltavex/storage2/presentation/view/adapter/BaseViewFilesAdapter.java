package com.meltavex.storage2.presentation.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.meltavex.common.ui.adapter.BaseItemView;
import com.meltavex.common.ui.adapter.BaseViewHolder;
import com.meltavex.common.ui.adapter.ImageBaseAdapter;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.adapter.LoadMoreListItem;
import com.meltavex.storage2.presentation.item.BaseFileItem;
import com.meltavex.storage2.presentation.view.view.LoadMoreItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the media lists (photos, videos, music): day headers, file rows and a load-more row,
 * with selection of single files or whole day groups.
 */
public abstract class BaseViewFilesAdapter<T extends BaseFileItem> extends ImageBaseAdapter<ListItem<T>, BaseItemView> {

    private boolean mEnterSelectionModeBySelect = true;

    public BaseViewFilesAdapter(@NonNull Context context, @NonNull Picasso picasso) {
        super(context, picasso);
    }

    @Override
    public BaseViewHolder<BaseItemView> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ListItem.TYPE_LOAD_MORE) {
            return new BaseViewHolder<>(new LoadMoreItemView(parent.getContext()));
        }
        throw new IllegalArgumentException("Unsupported view type " + viewType);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem<T> model = getModel(position);
        return model != null ? model.getType() : ListItem.TYPE_ITEM;
    }

    /**
     * Adds the load-more row at the end, once.
     */
    @SuppressWarnings("unchecked")
    public void showLoading() {
        if (!isLoadingShown()) {
            addData((ListItem) new LoadMoreListItem(null));
        }
    }

    public void hideLoading() {
        for (int i = mContent.size() - 1; i >= 0; i--) {
            if (mContent.get(i).getType() == ListItem.TYPE_LOAD_MORE) {
                removeData(i);
            }
        }
    }

    private boolean isLoadingShown() {
        return !mContent.isEmpty() && mContent.get(mContent.size() - 1).getType() == ListItem.TYPE_LOAD_MORE;
    }

    /**
     * How many file rows (not headers or the load-more row) are loaded.
     */
    public int getFilesCount() {
        int count = 0;
        for (ListItem<T> item : mContent) {
            if (item.getType() == ListItem.TYPE_ITEM) {
                count++;
            }
        }
        return count;
    }

    public List<T> getSelectedFiles() {
        List<T> files = new ArrayList<>();
        for (ListItem<T> item : mSelectedItemsIds.values()) {
            if (item != null && item.getType() == ListItem.TYPE_ITEM) {
                files.add(item.getItem());
            }
        }
        return files;
    }

    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<>();
        for (T file : getSelectedFiles()) {
            ids.add(file.getId());
        }
        return ids;
    }

    public int getSelectedItemsCount() {
        return getSelectedFiles().size();
    }

    public long getSelectedFilesSize() {
        long size = 0;
        for (T file : getSelectedFiles()) {
            size += file.getSize();
        }
        return size;
    }

    /**
     * The selected file at the highest position, or null when no file is selected.
     */
    @Nullable
    public T getLastSelectedFile() {
        List<T> files = getSelectedFiles();
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    /**
     * Selects the header at the position and every file of its group.
     */
    public void selectGroup(int position) {
        setGroupSelection(position, true);
    }

    public void removeSelectionFromGroup(int position) {
        setGroupSelection(position, false);
    }

    /**
     * The header is selected after its files and deselected before them, so every change the
     * listeners see while files of the group are selected has a selected file.
     */
    private void setGroupSelection(int position, boolean value) {
        if (!value) {
            selectItem(position, false);
        }
        for (int i = position + 1; i < mContent.size(); i++) {
            if (mContent.get(i).getType() != ListItem.TYPE_ITEM) {
                break;
            }
            selectItem(i, value);
        }
        if (value) {
            selectItem(position, true);
        }
    }

    public void setEnterSelectionModeBySelect(boolean enterSelectionModeBySelect) {
        mEnterSelectionModeBySelect = enterSelectionModeBySelect;
    }

    public boolean isEnterSelectionModeBySelect() {
        return mEnterSelectionModeBySelect;
    }
}
