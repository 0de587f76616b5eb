/*
 * Page mediator for the lists page: page type 3, title all_lists, and the list-page flag set
 * before the base init runs.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.R;
import com.meltavex.storage.view.DashboardPager;

public class ListMediator extends PageMediator {

    public ListMediator(DashboardPager view) {
        super(view);
    }

    @Override
    public int getPageType() {
        return 3;
    }

    @Override
    protected void init() {
        // Set before super.init so the base setup already sees this as the list page.
        mIsListPage = true;
        super.init();
    }

    @Override
    public void initTitle() {
        mTitleId = R.string.all_lists;
    }

}
