/*
 * Dashboard-style IItemIcons that supplies constant drawable ids for an item's lock, queue and
 * sync badges. DetailedIcons provides the detailed counterparts, and neither class holds state.
 */
package com.meltavex.storage.view.renderer;

import com.meltavex.storage.R;

public class DashboardIcons implements IItemIcons {

	@Override
	public int getLockClosedIcon() {
		return R.drawable.dashboard_lock_closed_icon;
	}

	@Override
	public int getLockOpenIcon() {
		return R.drawable.dashboard_lock_open_icon;
	}

	@Override
	public int getQueuedIcon() {
		return R.drawable.queued;
	}

    @Override
    public int getQueuingIcon() {
        return R.drawable.queued_in_process;
    }

    @Override
    public int getSyncIcon() {
        return R.drawable.dashboard_sync_icon;
    }

}
