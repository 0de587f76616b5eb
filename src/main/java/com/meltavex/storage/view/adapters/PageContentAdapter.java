/*
 * Feeds a caller's list of DashboardPage fragments to a ViewPager through
 * FragmentStatePagerAdapter.
 */
package com.meltavex.storage.view.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.meltavex.storage.view.DashboardPage;

import java.util.ArrayList;

public class PageContentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<DashboardPage> mPages;

    public PageContentAdapter(FragmentManager fm, ArrayList<DashboardPage> pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list or an out-of-range position returns null instead of throwing, and getCount
        // reports 0 for a null list.
        return mPages != null && position < mPages.size() ? mPages.get(position) : null;
    }

    @Override
    public int getCount() {
        return mPages != null ? mPages.size() : 0;
    }
}
