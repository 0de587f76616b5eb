package com.meltavex.storage.view;

import android.support.v4.app.FragmentManager;

import com.meltavex.storage.fragment.RetainedFragment;

/**
 * Base of the dashboard screens: keeps a headless RetainedFragment that holds the running async
 * task across configuration changes.
 */
public class DashBoardBaseActivity extends StorageBaseActivity {

    private static final String RETAINED_FRAGMENT_TAG = "retained_fragment";

    private RetainedFragment mRetainedFragment;

    public RetainedFragment getRetainedFragment() {
        if (mRetainedFragment == null) {
            FragmentManager fm = getSupportFragmentManager();
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag(RETAINED_FRAGMENT_TAG);
            if (mRetainedFragment == null) {
                mRetainedFragment = new RetainedFragment();
                fm.beginTransaction().add(mRetainedFragment, RETAINED_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return mRetainedFragment;
    }
}
