/*
 * Base screen that shows a model list from a Mosby load-content-error presenter in a RecyclerView,
 * with optional pull-to-refresh, empty view and toolbar. onCreate injects dependencies, inflates
 * and binds the subclass layout, and fetches the shared controller and preferences helper. It then
 * builds the subclass adapter and wires it to the RecyclerView and toolbar. New data reaches the
 * adapter through setData, and the adapter observer keeps the empty view and nested scrolling in
 * step with the item count. Pull-to-refresh calls loadData(true), and showContent and showError
 * stop the refresh spinner.
 */
package com.meltavex.storage.view.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.VisibleForTesting;
import android.support.design.widget.AppBarLayout;
import android.support.test.espresso.IdlingResource;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceActivity;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceView;
import com.squareup.picasso.Picasso;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.utils.EspressoIdlingResource;
import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.storage.view.dialogs.DialogBuilder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Presents data with UI (passed via View interface) according to the new states returned by presenter
 */

public abstract class StoLceBasicActivity<M extends List, V extends MvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpLceActivity<RecyclerView, M, V, P>
        implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound only when the layout has this id; each method that uses it checks for null first, so
     * layouts without pull-to-refresh still work.
     */
    @Nullable
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @BindView(R.id.empty_view)
    protected View mEmptyView;
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @Nullable
    @BindView(R.id.toolbarTitle)
    protected TextView mToolbarTitleTextView;

    protected Controller mController;

    protected BaseAdapter mAdapter;

    /**
     * Disposed in onDestroy, so disposables added by subclasses end with the activity.
     */
    protected CompositeDisposable mCompositeSubscription;

    protected SharedPreferencesHelper mSharedPreferenceHelper;

    @Inject
    protected Picasso mPicasso;

    /**
     * Only the events that can change the item count are watched; item-range changed or moved
     * events keep the count as it was, so the empty view would not change.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            handleAdapterDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            handleAdapterDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            handleAdapterDataChanged();
        }
    };

    protected abstract BaseAdapter createAdapter();

    @LayoutRes
    protected abstract int getLayout();

    @StringRes
    protected abstract int getToolbarTitle();

    protected abstract void injectDependencies();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so injected fields such as mPicasso are already set when the
        // base class's creation steps run.
        injectDependencies();
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips inflation and view binding, and every bound field stays null.
        if (getLayout() != 0) {
            setContentView(getLayout());
            ButterKnife.bind(this);
        }

        mController = Controller.getInstance();

        mSharedPreferenceHelper = SharedPreferencesHelper.getInstance();

        mCompositeSubscription = new CompositeDisposable();

        // The observer is registered before any data arrives, so the first setData already updates
        // the empty view.
        mAdapter = createAdapter();
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }

        initRecyclerView();
        initToolbar(getToolbarTitle());
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Refresh is allowed only when the app bar is fully expanded (offset 0); at any other
        // offset, such as -40, the swipe is disabled so collapsing the bar does not start a
        // refresh.
        if (mSwipeRefreshLayout != null) {
            if (offset == 0) {
                mSwipeRefreshLayout.setEnabled(true);
            } else {
                mSwipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy; the isDisposed check keeps an already disposed
        // container from being disposed again.
        if (mCompositeSubscription != null && !mCompositeSubscription.isDisposed()) {
            mCompositeSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // true marks this as a pull-to-refresh load, which the loading and error methods below use
        // to leave the current screen visible.
        loadData(true);
    }

    @Override
    public void setData(M data) {
        // notifyDataSetChanged reaches the observer's onChanged, which then shows or hides the
        // empty view from the new item count.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContent() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.showContent();
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        super.showLoading(pullToRefresh);
        // A full load hides the empty view so only the loading indicator shows; a pull-to-refresh
        // leaves the screen as it is.
        if (!pullToRefresh) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        // The spinner stops before the base class shows the error, and, as with loading, the empty
        // view is hidden only for a full load.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.showError(e, pullToRefresh);
        if (!pullToRefresh) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return null;
    }


    protected AppComponent getApplicationComponent() {
        // Casts the application to MeltaVexApplication, so the activity must run under that
        // application class.
        return ((MeltaVexApplication) getApplication()).appComponent();
    }

    /**
     * @return The {@link RecyclerView.LayoutManager} to use to layout items
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    /**
     * @return An {@link RecyclerView.ItemDecoration} to apply to the RecyclerView upon initialization.
     */
    @Nullable
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected void initRecyclerView() {
        // contentView is the base class's RecyclerView content view; it gets the adapter built in
        // onCreate, a fixed size, the subclass layout manager and the default item animator.
        contentView.setAdapter(mAdapter);
        contentView.setHasFixedSize(true);
        contentView.setLayoutManager(getLayoutManager());
        contentView.setItemAnimator(new DefaultItemAnimator());

        // A decoration is added only when a subclass returns one; the default null adds none.
        if (getItemDecoration() != null) {
            contentView.addItemDecoration(getItemDecoration());
        }
    }

    protected void initToolbar(String title) {
        if (mToolbar != null) {
            // The toolbar becomes the action bar with an up arrow, and its built-in title is
            // hidden so the text appears in the separate title view instead.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (mToolbarTitleTextView != null) {
                mToolbarTitleTextView.setText(title);
            }
        }
    }

    protected void initToolbar(@StringRes int titleRes) {
        initToolbar(getString(titleRes));
    }

    protected void handleAdapterDataChanged() {
        // With items, nested scrolling is on and the empty view is hidden; with zero items, nested
        // scrolling is turned off and the empty view is shown.
        if (mAdapter.getItemCount() > 0) {
            ViewCompat.setNestedScrollingEnabled(contentView, true);
            mEmptyView.setVisibility(View.GONE);
        } else {
            ViewCompat.setNestedScrollingEnabled(contentView, false);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void showDialog(int action, @NonNull String message) {
        // The bundle carries the action code, the warning title, the yes button label and the
        // message to DialogBuilder.showAlertDialog.
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putInt("title", R.string.warning_dialog_title);
        bundle.putInt("positive", R.string.btn_yes);
        bundle.putString("alertMessage", message);

        DialogBuilder.showAlertDialog(this, bundle);
    }

    @VisibleForTesting
    public IdlingResource getCountingIdlingResource() {
        // Exposes the shared Espresso idling resource so that tests can wait until the app is
        // idle.
        return EspressoIdlingResource.getIdlingResource();
    }
}
