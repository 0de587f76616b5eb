/*
 * Lets the user set how long a share permission lasts, using day, hour and minute pickers, and
 * then hands the result back. The static show methods put the node, an optional permission,
 * members and a message into arguments and push this fragment onto the back stack. onCreateView
 * unpacks them, and initView seeds the pickers from the permission's ttl date. Each picker change
 * writes a new ttl date string into that same PermissionItem. Leaving by back or by the up arrow
 * runs save.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.item.TimeToLiveItem;

import java.util.ArrayList;

import javax.inject.Inject;

import timber.log.Timber;

public class TimeToLiveFragment extends Fragment implements BackStackListener {

    /**
     * Used both as the fragment tag and as the back stack entry name.
     */
    private static final String TAG = "time_to_live_fragment";

    private static final String PARAM_NODE_DESCRIPTOR = "arg.node_descriptor";

    private static final String PARAM_PERMISSION_ITEM = "arg.permission_item";

    private static final String PARAM_MEMBERS = "arg.members";

    private static final String PARAM_MESSAGE = "arg.message";

    @BindView(com.meltavex.auth.R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.time_to_live_fragment__day__number_picker)
    NumberPicker mDaysPicker;

    @BindView(R.id.time_to_live_fragment__hour__number_picker)
    NumberPicker mHoursPicker;

    @BindView(R.id.time_to_live_fragment__minute__number_picker)
    NumberPicker mMinutesPicker;

    @Inject
    RxBus mRxBus;

    private NodeDescriptor mNodeDescriptor;

    private TimeToLiveItem mTimeToLiveItem;

    private PermissionItem mPermissionItem;

    /**
     * Stays empty unless a message argument was passed, so save never forwards a null message.
     */
    private String mMessage = "";

    /**
     * Stays null when the fragment was opened through the overload that takes no members.
     */
    private ArrayList<DShareItem> mMembers;

    /**
     * Single-node entry: the activity and the node are required, and a null permission item is
     * simply left out of the arguments.
     */
    public static void show(FragmentActivity activity, NodeDescriptor nodeDescriptor, PermissionItem permissionItem) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (nodeDescriptor == null) {
            throw new NullPointerException("nodeDescriptor");
        }

        Bundle arguments = new Bundle();
        // The node is wrapped in its parcelable form because a Bundle can only carry Parcelable
        // objects.
        arguments.putParcelable(PARAM_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        if (permissionItem != null) {
            arguments.putParcelable(PARAM_PERMISSION_ITEM, permissionItem);
        }
        show(activity, arguments);
    }

    /**
     * Entry that also carries the member list: members must be non-null, while the permission and
     * the message become optional keys.
     */
    public static void show(FragmentActivity activity, NodeDescriptor nodeDescriptor, ArrayList<DShareItem> members, PermissionItem permissionItem, String message) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (nodeDescriptor == null) {
            throw new NullPointerException("nodeDescriptor");
        }
        if (members == null) {
            throw new NullPointerException("members");
        }

        Bundle arguments = new Bundle();
        arguments.putParcelable(PARAM_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        arguments.putParcelableArrayList(PARAM_MEMBERS, members);
        if (permissionItem != null) {
            arguments.putParcelable(PARAM_PERMISSION_ITEM, permissionItem);
        }
        if (message != null){
            arguments.putString(PARAM_MESSAGE, message);
        }
        show(activity, arguments);
    }

    /**
     * Common path for both overloads, and also usable directly with a Bundle that uses the same
     * keys.
     */
    public static void show(FragmentActivity activity, Bundle arguments) {
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        if (arguments == null) {
            throw new NullPointerException("bundle");
        }
        TimeToLiveFragment fragment = new TimeToLiveFragment();
        fragment.setArguments(arguments);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Replacing swaps out whatever is in fragmentContainer, and the back stack entry lets
        // popBackStack in save bring it back.
        ft.replace(R.id.fragmentContainer, fragment, TAG);
        ft.addToBackStack(TAG);
        ft.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injecting in onCreate puts mRxBus in place before any view callback can reach save.
        inject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The optional keys are checked with containsKey, so absent ones leave the field defaults
        // untouched.
        mNodeDescriptor = getArguments().getParcelable(PARAM_NODE_DESCRIPTOR);

        if (getArguments().containsKey(PARAM_MESSAGE)) {
            mMessage = getArguments().getString(PARAM_MESSAGE);
        }

        if (getArguments().containsKey(PARAM_MEMBERS)) {
            mMembers = getArguments().getParcelableArrayList(PARAM_MEMBERS);
        }

        if (getArguments().containsKey(PARAM_PERMISSION_ITEM)) {
            mPermissionItem = getArguments().getParcelable(PARAM_PERMISSION_ITEM);
        }

        return inflater.inflate(R.layout.time_to_live_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requesting the options menu lets the toolbar's up arrow reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        super.onViewCreated(view, savedInstanceState);

        Timber.d("MembersAddFragment.onViewCreated");
        // Binding must come before initView, which uses the toolbar and the pickers.
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow saves in the same way as the back button, and the result of super is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    //back btn
    @Override
    public boolean onBackPressed() {
        // The back press also saves, so both ways out go through the same path.
        save();
        return false;
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void initView() {
        // Installs the layout's toolbar as the action bar so the up arrow can be shown.
        mToolbar.setTitle(R.string.share_permission__time_2_live_title);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The pickers start from the permission's stored ttl date, split into days, hours and
        // minutes, so a permission item must be in the arguments.
        mTimeToLiveItem = new TimeToLiveItem(mPermissionItem.getTtlDate());

        // Each end argument is one past the max, so there is one label per value, e.g. 93 labels
        // for days 0 to 92.
        mDaysPicker.setMinValue(0);
        mDaysPicker.setMaxValue(92);
        mDaysPicker.setDisplayedValues(getDisplayedValues(0, 93, "d"));
        mDaysPicker.setValue(mTimeToLiveItem.getDays());
        // The lambdas pass on only the new value and ignore the picker and the old value.
        mDaysPicker.setOnValueChangedListener((numberPicker, i, i1) -> updateDays(numberPicker, i, i1));

        mHoursPicker.setMinValue(0);
        mHoursPicker.setMaxValue(23);
        mHoursPicker.setDisplayedValues(getDisplayedValues(0, 24, "h"));
        mHoursPicker.setValue(mTimeToLiveItem.getHours());
        mHoursPicker.setOnValueChangedListener((numberPicker, i, i1) -> updateHours(numberPicker, i, i1));

        mMinutesPicker.setMinValue(0);
        mMinutesPicker.setMaxValue(59);
        mMinutesPicker.setDisplayedValues(getDisplayedValues(0, 60, "m"));
        mMinutesPicker.setValue(mTimeToLiveItem.getMinutes());
        mMinutesPicker.setOnValueChangedListener((numberPicker, i, i1) -> updateMinutes(numberPicker, i, i1));
    }

    private void updateDays(NumberPicker picker, int oldVal, int newVal) {
        mTimeToLiveItem.setDays(newVal);
        updateTtlDate();
    }

    private void updateHours(NumberPicker picker, int oldVal, int newVal) {
        mTimeToLiveItem.setHours(newVal);
        updateTtlDate();

    }

    private void updateMinutes(NumberPicker picker, int oldVal, int newVal) {
        mTimeToLiveItem.setMinutes(newVal);
        updateTtlDate();
    }

    /**
     * Rewrites the ttl date on the shared PermissionItem after every picker change, so the item
     * matches the three wheels whenever save runs.
     */
    private void updateTtlDate() {
        mPermissionItem.setTtlDate(mTimeToLiveItem.getTtlDateString());
    }

    /**
     * Builds one label per value from start up to end, excluding end. Every call passes start 0,
     * so index i holds the label for value i. Example: (0, 24, "h") gives "0h" through "23h".
     */
    private String[] getDisplayedValues(int start, int end, String period) {
        int length = end - start;
        String[] values = new String[length];

        for (int i = start; i < end; ++i) {
            values[i] = Integer.toString(i) + period;
        }

        return values;
    }

    /**
     * With a non-empty email, the edited item is posted as a ChangeTTL success and this screen is
     * popped. With an empty email, the item goes forward to SharePermissionFragment together with
     * the node, the members and the message.
     */
    private void save() {
        int length = mPermissionItem.getEmail().length();
        if (length > 0) {
            mRxBus.post(Event.ChangeTTL.success(mPermissionItem));
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            SharePermissionFragment.show(getActivity(), mNodeDescriptor, mMembers, mPermissionItem, mMessage);
        }
    }
}
