/*
 * Hosts an OnDevicedFragment under a toolbar whose title is the available_offline string, and
 * hands back navigation to that fragment. show starts the activity from any Context. onCreate sets
 * the layout, binds views, and then installs the fragment, in that order.
 */
package com.meltavex.storage2.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.meltavex.auth.R;
import com.meltavex.storage2.presentation.presenter.OnDevicedActivityPresenter;
import com.meltavex.storage2.presentation.view.fragment.OnDevicedFragment;

public class OnDevicedActivity extends MvpActivity<IOnDevicedView, OnDevicedActivityPresenter> {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private OnDevicedFragment childFragment;

    public static void show(final Context context) {
        context.startActivity(new Intent(context, OnDevicedActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.meltavex.storage.R.layout.ondeviced_activity);
        // ButterKnife.bind must follow setContentView, because mToolbar is looked up in the layout
        // that was just set.
        ButterKnife.bind(this);

        mToolbar.setTitle(com.meltavex.storage.R.string.available_offline);
        setSupportActionBar(mToolbar);

        showFragment();
    }

    private void showFragment() {
        // A new fragment is created on every onCreate, and replace removes whatever was already in
        // fragmentContainer, including one restored from saved state.
        childFragment = new OnDevicedFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(com.meltavex.storage.R.id.fragmentContainer, childFragment)
                .commit();
    }

    @Override
    public OnDevicedActivityPresenter createPresenter() {
        return new OnDevicedActivityPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home arrow finishes the activity, but the item is still passed on to the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity goes back only when the fragment's onBackPressed returns true.
        // childFragment is assigned in onCreate, so this relies on onCreate having run.
        if (childFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
