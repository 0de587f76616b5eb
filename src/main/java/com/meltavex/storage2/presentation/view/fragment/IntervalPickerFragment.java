/*
 * Lets the user pick a time span as days, hours and minutes on three number wheels and reports it
 * in milliseconds. show builds the fragment with min, max and initial spans as arguments and may
 * attach a listener; when none is attached, onAttach looks for one on the target fragment or the
 * activity. onViewCreated fills the wheels from the initial span. The save menu item sums the
 * wheels, substitutes minInterval for a zero or too large sum, hands the result to the listener
 * and closes the screen.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.BindView;

import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class IntervalPickerFragment extends BaseFragment {

    @BindView(R.id.fragment_share_expiration_days_number_picker)
    NumberPicker mDaysNumberPicker;
    @BindView(R.id.fragment_share_expiration_hours_number_picker)
    NumberPicker mHoursNumberPicker;
    @BindView(R.id.fragment_share_expiration_minutes_number_picker)
    NumberPicker mMinutesNumberPicker;

    /**
     * Upper bound in milliseconds. Its whole days set the day wheel's top value, and a saved sum
     * above it is replaced by minInterval.
     */
    @Arg
    long maxInterval;

    /**
     * Lower bound in milliseconds. It sets the day wheel's bottom value and the starting span when
     * initialInterval is smaller, and it is the value saved for a zero or too large sum.
     */
    @Arg
    long minInterval;

    /**
     * Optional starting span in milliseconds. When absent it stays 0, so the wheels start at
     * minInterval.
     */
    @Arg(required = false)
    long initialInterval;

    /**
     * Receives the picked span. It is set by show or by onAttach and must be non-null before save
     * is tapped.
     */
    private OnIntervalPickListener mOnIntervalPickListener;

    public void setOnIntervalPickListener(OnIntervalPickListener onIntervalPickListener) {
        mOnIntervalPickListener = onIntervalPickListener;
    }

    /**
     * A null listener here makes onAttach look one up instead.
     */
    public static void show(@NonNull FragmentManager fragmentManager, long initialMillis, long minMillis, long maxMillis,
            @Nullable OnIntervalPickListener onIntervalPickListener) {
        IntervalPickerFragment intervalPickerFragment = new IntervalPickerFragmentBuilder(maxMillis, minMillis)
                .initialInterval(initialMillis)
                .build();
        intervalPickerFragment.setOnIntervalPickListener(onIntervalPickListener);
        replaceFragment(fragmentManager, intervalPickerFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener given through show is kept. Otherwise the target fragment is tried before the
        // activity, and attaching fails when neither implements the interface.
        if (mOnIntervalPickListener == null) {
            if (getTargetFragment() instanceof OnIntervalPickListener) {
                mOnIntervalPickListener = (OnIntervalPickListener) getTargetFragment();
            } else if (getActivity() instanceof OnIntervalPickListener) {
                mOnIntervalPickListener = (OnIntervalPickListener) getActivity();
            } else {
                throw new IllegalStateException(
                        "Neither target fragment and activity doesn't implement OnIntervalPickListener!");
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_share_expiration;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_share_expiration, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_share_expiration_save_item: {

                long millis = 0;
                // Sums the wheels into milliseconds; for example 1d 2h 30m gives 86,400,000 +
                // 7,200,000 + 1,800,000 = 95,400,000.
                millis += TimeUnit.DAYS.toMillis(mDaysNumberPicker.getValue());
                millis += TimeUnit.HOURS.toMillis(mHoursNumberPicker.getValue());
                millis += TimeUnit.MINUTES.toMillis(mMinutesNumberPicker.getValue());
                // A zero sum, or one above maxInterval, becomes minInterval: with a max of 7 days,
                // picking 7d 0h 1m saves minInterval. A nonzero sum below minInterval is passed on
                // unchanged.
                if (millis > maxInterval || millis == 0)
                    millis = minInterval;
                mOnIntervalPickListener.onIntervalPicked(millis);
                // Closes the picker through the activity's back handling once the value has been
                // delivered.
                getActivity().onBackPressed();
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void initViews() {
        initToolbar();
        initPickers();
    }

    private void initToolbar() {
        getToolbar().setTitle(R.string.time_2_live);

        getHostActivity().showHomeAsUpButton(R.drawable.ic_close_white_24dp, true);
    }

    private void initPickers() {
        // Starts from the larger of initialInterval and minInterval.
        long initialIntervalValue = initialInterval > minInterval ? initialInterval : minInterval;

        int maxDays = (int) TimeUnit.MILLISECONDS.toDays(maxInterval);
        int days = (int) TimeUnit.MILLISECONDS.toDays(initialIntervalValue);
        // Hours and minutes are the remainders after whole days and whole hours; 90,000,000 ms is
        // 25 h, which gives 1d, 1h, 0m.
        int hours = (int) TimeUnit.MILLISECONDS.toHours(initialIntervalValue) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(initialIntervalValue) % 60;

        // Days run from the whole days of minInterval to maxDays, so with 24 h and 7 days the
        // wheel shows 1d..7d.
        mDaysNumberPicker.setMinValue((int) TimeUnit.MILLISECONDS.toDays(minInterval));
        mDaysNumberPicker.setMaxValue(maxDays);

        // The hour and minute wheels keep their default lower bound and cover a full day and a
        // full hour.
        mHoursNumberPicker.setMaxValue(23);
        mMinutesNumberPicker.setMaxValue(59);

        mDaysNumberPicker.setValue(days);
        mHoursNumberPicker.setValue(hours);
        mMinutesNumberPicker.setValue(minutes);

        // Labels are built after the ranges are set, because buildDisplayValues reads each wheel's
        // current min and max.
        mDaysNumberPicker.setDisplayedValues(buildDisplayValues(mDaysNumberPicker, "d"));
        mHoursNumberPicker.setDisplayedValues(buildDisplayValues(mHoursNumberPicker, "h"));
        mMinutesNumberPicker.setDisplayedValues(buildDisplayValues(mMinutesNumberPicker, "m"));
    }

    /**
     * Makes one label for each value from min to max inclusive, the number followed by the
     * postfix; min 0, max 2 with "h" gives 0h, 1h, 2h.
     */
    private String[] buildDisplayValues(@NonNull NumberPicker numberPicker, @NonNull String postfix) {
        int startValue = numberPicker.getMinValue();
        int endValue = numberPicker.getMaxValue();

        List<String> displayedValues = new ArrayList<>();

        for (int i = startValue; i <= endValue; i++) {
            displayedValues.add(i + postfix);
        }

        return displayedValues.toArray(new String[displayedValues.size()]);
    }


    public interface OnIntervalPickListener {
        void onIntervalPicked(long interval);
    }
}
