/*
 * Wraps a BaseItemView as a RecyclerView holder so adapters get the typed row view back through
 * getView. setView replaces only this reference, not the holder's itemView.
 */
package com.meltavex.common.ui.adapter;

import android.support.v7.widget.RecyclerView;

public class BaseViewHolder<V extends BaseItemView> extends RecyclerView.ViewHolder {

	private V mItemView;

	public BaseViewHolder(V itemView) {
		super(itemView);
		mItemView = itemView;
	}

	public V getView() {
		return mItemView;
	}

	public void setView(V view) {
		this.mItemView = view;
	}
}
