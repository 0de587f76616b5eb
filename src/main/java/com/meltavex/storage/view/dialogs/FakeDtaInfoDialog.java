/*
 * Shows a five-page swipeable info panel with tab indicators and two buttons, using its own layout
 * from onCreateView instead of an AlertDialog. initView connects a ViewPager, fed by
 * FakeDtaPanelAdapter, to a TabLayout and logs each page as it is selected, numbering pages from
 * 1. onStart stretches the dialog window to the full width. One button only dismisses; the other
 * opens a web page in an external viewer and then dismisses.
 */
package com.meltavex.storage.view.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.fragment.FakeDtaFragment;
import com.meltavex.storage.helpers.LogHelper;

public class FakeDtaInfoDialog extends MeltaVexDialogFragement {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fake_dta_info, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window belongs to the dialog that super.onStart() has just shown. Its width is set
        // to match the parent and its height to wrap the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onLearnMore() {
        // ACTION_VIEW hands the URL to whatever app can open it. If no app can, startActivity
        // throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.cloudvendor.example/tack-app/"));
        startActivity(intent);
    }

    private void initView(View view) {
        ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        FakeDtaPanelAdapter adapter = new FakeDtaPanelAdapter(getChildFragmentManager());
        // If the layout lacks the pager or the tab view, setup is skipped, but the buttons below
        // are still wired.
        if(viewPager != null && tabLayout != null && adapter != null) {
            viewPager.setAdapter(adapter);
            // Two pages are kept alive on each side of the current one. With five pages, selecting
            // the middle page (index 2) keeps indexes 0 to 4 loaded.
            viewPager.setOffscreenPageLimit(2);
            // Passing true makes the tabs refresh if the adapter's data changes.
            tabLayout.setupWithViewPager(viewPager, true);
            viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The position is 0-based, so the first page is logged as page 1.
                        int selectedPage = position + 1;
                        LogHelper.d("SELECTED PAGE # " + selectedPage);
                        AnalyticsHelper.logFakeDtaPage(selectedPage);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
        }

        // The buttons come from the custom layout, not from a dialog builder, so their labels and
        // click handlers are set here.
        Button positiveButton = (Button) view.findViewById(R.id.positive_btn);
        positiveButton.setText(getString(R.string.tac_got_it));
        Button negativeButton = (Button) view.findViewById(R.id.negative_btn);
        negativeButton.setText(getString(R.string.tac_help));

        positiveButton.setOnClickListener(v -> getDialog().dismiss());
        negativeButton.setOnClickListener(v -> {
            onLearnMore();
            getDialog().dismiss();
        });
    }

    /**
     * A non-static inner class that creates one page fragment per position for the pager.
     */
    class FakeDtaPanelAdapter extends FragmentPagerAdapter{

        public FakeDtaPanelAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet. Each page receives "index" from 1 to 5, matching the logged page number.
            FakeDtaFragment fakeDtaFragment = new FakeDtaFragment();
            Bundle args = new Bundle();
            args.putInt("index", position+1);
            fakeDtaFragment.setArguments(args);
            return fakeDtaFragment;
        }

        @Override
        public int getCount() {
            // The fixed count of 5 limits positions to 0 through 4, and so sets how many tabs
            // appear.
            return 5;
        }


    }
}
