/*
 * Detailed-style IItemIcons that returns constant drawable ids for lock, queue and sync badges, as
 * the counterpart of DashboardIcons. Each getter is a plain lookup with no state.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DetailedIcons implements IItemIcons {

	@Override
	public int getLockClosedIcon() {
		return R.drawable.lock_closed_icon;
	}

	@Override
	public int getLockOpenIcon() {
		return R.drawable.lock_open_icon;
	}

	@Override
	public int getQueuedIcon() {
		return R.drawable.queued_detail;
	}
    @Override
    public int getQueuingIcon() {
        return R.drawable.queuing_detail;
    }

	@Override
	public int getSyncIcon() {
		return R.drawable.item_sync;
	}
}
