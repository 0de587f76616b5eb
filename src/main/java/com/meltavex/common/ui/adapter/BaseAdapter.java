/*
 * Holds the items shown by a RecyclerView and binds each one to its BaseItemView through the
 * holder, passing position, click listener, data and selection state. Adding, inserting, updating
 * and removing items use the narrowest notify call; setData, clearData and the selection helpers
 * refresh everything. Selection is kept in a map from adapter position to item. What selection
 * does depends on the mode set by enableSelection; the field starts at 0, which is NONE_SELECTION.
 */
package com.meltavex.common.ui.adapter;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseAdapter<T, V extends BaseItemView, H extends BaseViewHolder<V>> extends RecyclerView.Adapter<H> {
	public final static int NONE_SELECTION = 0;
	public final static int SINGLE_SELECTION = 1;
	public final static int MULTI_SELECTION = 2;

	protected @SelectionType
	int mSelectionType;
	protected List<T> mContent = new ArrayList<>();
	protected ItemClickListener mClickListener;

	/**
	 * Keys are adapter positions; TreeMap keeps them in ascending order, so getSelectedPositions
	 * returns them sorted and removeSelectedItems can walk them from the end.
	 */
	protected final Map<Integer, T> mSelectedItemsIds;

	public BaseAdapter() {
		mSelectedItemsIds = new TreeMap<>();
	}

	@Override
	public void onBindViewHolder(H holder, int position) {
		V view = holder.getView();
		view.setPosition(position);
		view.setClickListener(mClickListener);
		T item = mContent.get(position);
		// A null item skips setData, so a recycled view keeps the data it showed for an earlier
		// position but still gets the new position and selection state.
		if (item != null) {
			view.setData(item);
		}
		view.setSelected(isSelected(position));
	}

	public void setClickListener(@NonNull ItemClickListener listener) {
		mClickListener = listener;
	}

	public void enableSelection(@SelectionType int selectionType) {
		mSelectionType = selectionType;
	}

	@Nullable
	public T getModel(int position) {
		// Only the upper bound is checked: with 3 items, position 2 returns the item and position
		// 3 returns null.
		if (mContent.size() - 1 >= position) {
			return mContent.get(position);
		} else {
			return null;
		}
	}

	public List<T> getData() {
		return mContent;
	}

	public void setData(List<T> content) {
		// A null list keeps the current content but still refreshes. A non-null list is stored as
		// given, so later changes the caller makes to it also change this adapter's content.
		if (content != null) {
			mContent = content;
		}
		notifyDataSetChanged();
	}

	public T getData(int position) {
		return mContent.get(position);
	}

	public void addData(T item) {
		mContent.add(item);
		notifyItemInserted(mContent.size() - 1);
	}

	public void addData(List<T> items) {
		// The start index is read before addAll. For example, 4 existing items plus 3 new ones
		// report an insert at positions 4 to 6.
		int positionStart = mContent.size();
		mContent.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}


	public void insertDataToStart(T item) {
		mContent.add(0, item);
		notifyItemInserted(0);
	}

	public void insertDataToStart(List<T> items) {
		mContent.addAll(0, items);
		notifyItemRangeInserted(0, items.size());
	}

	public void updateData(T item) {
		for (int i = 0; i < mContent.size(); i++) {
			// Matches with equals, so the item must define equality that finds its older copy.
			// Only the first match is replaced, and the new item is passed as the change payload.
			if (mContent.get(i).equals(item)) {
				mContent.set(i, item);
				notifyItemChanged(i, item);
				break;
			}
		}
	}

	public void removeData(int position) {
		if ((getItemCount() > position)) {
			mContent.remove(position);
			notifyItemRemoved(position);
			// Rebinds the rows after the removed one so each view's stored position, which click
			// callbacks receive, moves down by one.
			notifyItemRangeChanged(position, getItemCount());
		}
	}

	public void removeData(Object item) {
		int position = mContent.indexOf(item);
		if (position != -1) {
			mContent.remove(position);
			notifyItemRemoved(position);
			notifyItemRangeChanged(position, mContent.size() + 1);
		}
	}


	public void clearData() {
		mContent.clear();
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mContent == null ? 0 : mContent.size();
	}


	public void selectItemByPosition(int position) {
		// In single mode the map is cleared first, so isSelected is then false and the tapped item
		// always ends up selected. In multi mode the tap toggles the item.
		if (mSelectionType == NONE_SELECTION) {
			return;
		}
		if (mSelectionType == SINGLE_SELECTION) {
			removeSelection();
		}
		boolean isSelected = !isSelected(position);
		selectItem(position, isSelected);
	}

	public void selectAll() {
		// Only multi mode can select every item; in the other modes this call does nothing.
		if (mSelectionType != MULTI_SELECTION) {
			return;
		}
		mSelectedItemsIds.clear();
		for (int i = 0; i < mContent.size(); i++) {
			mSelectedItemsIds.put(i, mContent.get(i));
		}
		notifyDataSetChanged();
	}

	public void removeSelection() {
		mSelectedItemsIds.clear();
		notifyDataSetChanged();
	}

	protected void selectItem(int position, boolean value) {
		if (value) {
			// The stored model comes from getModel, so a position past the end stores null.
			mSelectedItemsIds.put(position, getModel(position));
		} else {
			mSelectedItemsIds.remove(position);
		}
		notifyItemChanged(position);
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public List<T> getSelectedItems() {
		return new ArrayList<>(mSelectedItemsIds.values());
	}

	public List<Integer> getSelectedPositions() {
		return new ArrayList<>(mSelectedItemsIds.keySet());
	}

	public boolean isSelected(int position) {
		return mSelectedItemsIds.containsKey(position);
	}

	public void removeSelectedItems() {
		// The sorted positions are copied before the map is cleared, because removeData does not
		// touch the selection map.
		List<Integer> positions = getSelectedPositions();
		mSelectedItemsIds.clear();
		// remove from the end so earlier positions stay valid
		for (int i = positions.size() - 1; i >= 0; i--) {
			removeData(positions.get(i).intValue());
		}
	}

	/**
	 * Limits the values accepted by enableSelection to the three constants above; the check
	 * happens at source level only.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({NONE_SELECTION, SINGLE_SELECTION, MULTI_SELECTION})
	@interface SelectionType {
	}

	@Override
	public abstract H onCreateViewHolder(ViewGroup parent, int viewType);
}
