/*
 * Page mediator for queued, on-device items: page type 1, title from the queued string, and
 * isOnDevice true. Its list is created lazily, and any node change only re-runs initPage.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.R;
import com.meltavex.storage.view.DashboardPager;

import java.util.ArrayList;

public class OnDeviceMediator extends PageMediator {

    public OnDeviceMediator(DashboardPager view) {
        super(view);
    }

    @Override
    public void initPage() {
        // Only the first call, while mItems is null, creates the list and calls dataChanged; later
        // calls, including those from nodeItemChanged, do nothing while mItems stays non-null.
        if (mItems == null) {
            mItems = new ArrayList<>();
            dataChanged();
        }
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public void initTitle() {
        mTitleId = R.string.queued;
    }

    @Override
    public boolean isOnDevice() {
        return true;
    }

    @Override
    public void nodeItemChanged(String parentId) {
        initPage();
    }


}
