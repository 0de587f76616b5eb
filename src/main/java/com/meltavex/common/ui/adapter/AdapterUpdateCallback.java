/*
 * Forwards list-diff callbacks to a BaseAdapter and turns every insert, remove, move or change
 * into one full notifyDataSetChanged. Positions, counts and payloads are ignored, so the whole
 * list rebinds each time.
 */
package com.meltavex.common.ui.adapter;

import android.support.v7.util.ListUpdateCallback;

public final class AdapterUpdateCallback implements ListUpdateCallback {
	private final BaseAdapter mAdapter;

	public AdapterUpdateCallback(BaseAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public void onInserted(int position, int count) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRemoved(int position, int count) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMoved(int fromPosition, int toPosition) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onChanged(int position, int count, Object payload) {
		mAdapter.notifyDataSetChanged();
	}
}
