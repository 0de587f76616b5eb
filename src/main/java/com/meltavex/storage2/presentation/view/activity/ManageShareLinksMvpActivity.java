package com.meltavex.storage2.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.common.ui.BaseView;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity;
import com.meltavex.storage2.presentation.view.fragment.ManageShareLinksFragment;

/**
 * The screen that manages the existing share links of one node.
 */
public class ManageShareLinksMvpActivity extends BaseMvpActivity<BaseView, MvpBasePresenter<BaseView>, ActivityComponent> {

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";

    public static void show(@NonNull Context context, @NonNull ParcelableNodeDescriptor nodeDescriptor) {
        Intent intent = new Intent(context, ManageShareLinksMvpActivity.class);
        intent.putExtra(ARG_NODE_DESCRIPTOR, nodeDescriptor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ParcelableNodeDescriptor node = getIntent().getParcelableExtra(ARG_NODE_DESCRIPTOR);
            ManageShareLinksFragment.show(getSupportFragmentManager(), node);
        }
    }

    /**
     * The fragment is the only entry of the back stack, so leaving it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_share_links;
    }

    @Override
    protected void injectDependencies(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @NonNull
    @Override
    public MvpBasePresenter<BaseView> createPresenter() {
        return new MvpBasePresenter<>();
    }
}
