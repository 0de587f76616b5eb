/*
 * Supplies a fixed set of three tabs to a ViewPager from a fragment list built by the caller, with
 * tab titles read from string resources.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meltavex.storage.R;

import java.util.ArrayList;

public class OpusContactTabFragmentAdapter extends FragmentPagerAdapter {
    public static final int TAB_COUNT = 3;

    private Context mContext;
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;

    public OpusContactTabFragmentAdapter(Context context, FragmentManager fm,
                                         ArrayList<Fragment> fragments) {
        super(fm);
        mContext = context;
        mFragmentManager = fm;
        mFragments = fragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as moved, so notifyDataSetChanged makes the pager destroy
        // and re-instantiate its pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is fixed at three whatever the list holds, so the fragments list needs at
        // least three entries or getItem throws IndexOutOfBoundsException.
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 fall through and get an empty title.
        String title = "";
        switch (position) {
            case 0:
                title = mContext.getString(R.string.full_list);
                break;
            case 1:
                title = mContext.getString(R.string.quick_list);
                break;
            case 2:
                title = mContext.getString(R.string.group_list);
                break;
        }
        return title;
    }
}
