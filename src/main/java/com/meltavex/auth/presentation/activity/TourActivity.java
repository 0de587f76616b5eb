package com.meltavex.auth.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.dialogs.TermOfUseDialog;
import com.meltavex.storage.analytics.Analytics;
import com.meltavex.storage.receiver.TourClickedReceiver;

import javax.inject.Inject;

/**
 * The tour shown before sign-in: a few swipeable pages, a link to the terms of use and a button
 * that closes the tour for later starts and goes on to LoginFormActivity.
 */
public class TourActivity extends AppCompatActivity {

    private static final int[] TOUR_PAGES = {
            R.string.tour_page_1,
            R.string.tour_page_2,
            R.string.tour_page_3
    };

    @Inject
    TermsOfUseConfig mTermsOfUseConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        AuthInjector.getComponent().inject(this);

        ViewPager pager = (ViewPager) findViewById(R.id.tour__view_pager);
        pager.setAdapter(new TourPagerAdapter());
        findViewById(R.id.tour__button__start).setOnClickListener(v -> onStartClicked());
        findViewById(R.id.tour__text__terms_of_use).setOnClickListener(v -> onTermsOfUseClicked());
    }

    private void onStartClicked() {
        Analytics.getInstance().trackEvent(Events.startButtonClickedEvent());
        sendBroadcast(new Intent(TourClickedReceiver.COM_MELTAVEX_CLOSE_TOUR).setClass(this, TourClickedReceiver.class));
        startActivity(new Intent(this, LoginFormActivity.class));
        finish();
    }

    private void onTermsOfUseClicked() {
        Analytics.getInstance().trackEvent(Events.termOfUserClickedEvent());
        TermOfUseDialog.show(this, mTermsOfUseConfig.getTermsOfUseUrl());
    }

    /**
     * One text page per entry of TOUR_PAGES.
     */
    private static final class TourPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return TOUR_PAGES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_tour_page, container, false);
            ((TextView) page.findViewById(R.id.tour_page__text)).setText(TOUR_PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
