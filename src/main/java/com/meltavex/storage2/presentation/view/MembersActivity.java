/*
 * Hosts the screens for adding members to a node and for managing its existing members. Callers
 * start it through one of the two static show methods, which pack the node as a parcelable extra
 * along with a screen-type code. onCreate reads these back and places the matching fragment. Back
 * presses are offered first to one of three tagged child fragments. The default back handling runs
 * only when that fragment reports nothing left to pop, or when none of them is attached.
 */
package com.meltavex.storage2.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.base.BaseActivity;
import com.meltavex.storage2.presentation.view.fragment.MembersAddFragment;
import com.meltavex.storage2.presentation.view.fragment.MembersManageFragment;

public class MembersActivity extends BaseActivity {

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_SCREEN_TYPE = "arg.screen_type";
    /**
     * Screen-type codes stored in the intent. A missing extra reads back as 0, which matches
     * neither code, so no fragment is shown.
     */
    private static final int SCREEN_ADD = 1;
    private static final int SCREEN_MANAGE = 2;

    public static void showMembersAddScreen(FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(activity, MembersActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        intent.putExtra(ARG_SCREEN_TYPE, SCREEN_ADD);
        activity.startActivity(intent);
    }

    public static void showMembersManageScreen(FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(activity, MembersActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        intent.putExtra(ARG_SCREEN_TYPE, SCREEN_MANAGE);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are already set while the
        // base class initialises.
        inject();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.members_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            NodeDescriptor descriptor = extras.getParcelable(ARG_NODE_DESCRIPTOR);
            // After recreation the fragment manager restores the earlier fragments by itself. A
            // fragment is therefore added only on a fresh start, when none are present; otherwise
            // a duplicate would be stacked on top.
            if (getSupportFragmentManager().getFragments().size() == 0) {
                int screenType = extras.getInt(ARG_SCREEN_TYPE);
                if (screenType == SCREEN_ADD)
                    MembersAddFragment.show(this, descriptor);
                else if (screenType == SCREEN_MANAGE)
                    MembersManageFragment.show(this, descriptor, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment sharePermissionFragment = getSupportFragmentManager().findFragmentByTag("share_permission_fragment");
        Fragment timeToLiveFragment = getSupportFragmentManager().findFragmentByTag("time_to_live_fragment");
        Fragment membersSelectFragment = getSupportFragmentManager().findFragmentByTag("members_select_fragment");
        boolean isStackEmpty = true;

        // The tags are checked in a fixed order and only the first fragment found is asked. When
        // several are attached, the share-permission fragment takes precedence.
        if (sharePermissionFragment != null && (sharePermissionFragment instanceof BackStackListener)) {
            isStackEmpty = ((BackStackListener) sharePermissionFragment).onBackPressed();
        } else if (timeToLiveFragment != null && (timeToLiveFragment instanceof BackStackListener)) {
            isStackEmpty = ((BackStackListener) timeToLiveFragment).onBackPressed();
        } else if (membersSelectFragment != null && (membersSelectFragment instanceof BackStackListener)) {
            isStackEmpty = ((BackStackListener) membersSelectFragment).onBackPressed();
        }

        if (isStackEmpty)
            super.onBackPressed();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(int resId) {

    }

    @Override
    public void setToolbar(@NonNull Toolbar toolbar) {

    }

    @Override
    public void showHomeAsUpButton(int resId, boolean state) {

    }

    /**
     * Implements the base class's injection hook; onCreate also injects directly through the
     * application component.
     */
    @Override
    protected void injectDependencies(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutRes() {
        // Returns the same layout that onCreate also sets explicitly.
        return R.layout.members_activity;
    }

}
