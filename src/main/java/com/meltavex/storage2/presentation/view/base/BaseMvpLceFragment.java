/*
 * Base fragment for screens that show a list (M extends List) in a RecyclerView under Mosby's
 * loading/content/error flow. onCreate retains the instance, injects dependencies from a fragment
 * component built off the host activity's component, and then injects fragment arguments.
 * onCreateView inflates the subclass's layout, and onViewCreated binds views, builds the adapter,
 * configures Mosby's contentView and hands over the toolbar. Data enters through setData or
 * setDiffData, and an adapter observer reacts to every change by toggling nested scrolling and the
 * empty view. The app bar, swipe refresh, toolbar and empty view are null-checked at each use, so
 * layouts may leave any of them out.
 */
package com.meltavex.storage2.presentation.view.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;
import com.meltavex.common.ui.BaseMvpLceView;
import com.meltavex.common.ui.adapter.AdapterUpdateCallback;
import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ItemClickListener;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.module.FragmentModule;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * V is the view interface the presenter P drives. The offset listener is registered only between
 * onResume and onPause, and the refresh listener only when the layout has a SwipeRefreshLayout.
 */
public abstract class BaseMvpLceFragment<M extends List, V extends BaseMvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpLceFragment<RecyclerView, M, V, P> implements
        AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener,
        BaseMvpLceView<M> {

    /**
     * Optional binding: the field stays null when the inflated layout has no view with this id,
     * which is why every use checks for null.
     */
    @Nullable
    @BindView(R.id.appbar_layout)
    protected AppBarLayout mAppBarLayout;
    @Nullable
    @BindView(R.id.refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Nullable
    @BindView(com.meltavex.auth.R.id.toolbar)
    protected Toolbar mToolbar;
    @Nullable
    @BindView(R.id.empty_view)
    protected View mEmptyView;

    /**
     * Subclasses add their Rx subscriptions here. It only exists once onCreateView has run.
     */
    protected CompositeDisposable mCompositeSubscription;

    /**
     * Assigned in initAdapter during onViewCreated, so setData, setDiffData and onDestroyView must
     * not run before the first view is created.
     */
    protected BaseAdapter mAdapter;

    /**
     * Returning true makes the animator reuse the same ViewHolder for change animations instead of
     * cross-fading a copy, so changed items animate in place.
     */
    private final DefaultItemAnimator mDefaultItemAnimator = new DefaultItemAnimator() {
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            return true;
        }
    };

    /**
     * Every insert, remove, range change or full change is funnelled into
     * handleAdapterDataChanged. Moves are not routed, since they leave the item count unchanged.
     */
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            handleAdapterDataChanged();
        }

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

    /**
     * Unchecked cast chosen by the caller's target type; a wrong T only fails with
     * ClassCastException where the result is used.
     */
    protected <T extends BaseAdapter> T getAdapter() {
        return (T) mAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives activity recreation, so onCreate and onDestroy run once
        // while onCreateView and onViewCreated run for each new view.
        setRetainInstance(true);
        // Injection runs before argument injection, and getFragmentComponent requires the host
        // activity to be a BaseActivityView.
        injectDependencies(getFragmentComponent());
        FragmentArgs.inject(this);
    }

    @NonNull
    protected abstract BaseAdapter createAdapter();

    @Override
    protected String getErrorMessage(@NonNull final Throwable e, final boolean pullToRefresh) {
        return null;
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * When overridden to return false, onViewCreated does not give the toolbar to the host
     * activity, and the subclass must do it itself.
     */
    protected boolean initToolbarImmediately() {
        return true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // A new CompositeDisposable is made per view; the previous one is disposed here and the
        // last one in onDestroy.
        if (mCompositeSubscription != null) mCompositeSubscription.dispose();
        mCompositeSubscription = new CompositeDisposable();

        final int layoutRes = getLayoutRes();
        // 0 means no layout resource, which inflate cannot use.
        if (layoutRes == 0) {
            throw new IllegalArgumentException("getLayoutRes() returned 0, which is not allowed. "
                    + "If you don't want to use getLayoutRes() but implement your own view for"
                    + " this fragment manually, then you have to override onCreateView();");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, which sets Mosby's contentView and loadingView. initAdapter must
        // precede initRecyclerView, which attaches mAdapter.
        ButterKnife.bind(this, view);
        initAdapter();
        initRecyclerView();
        initToolbar();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onOffsetChanged is empty here; subclasses override it to react while the fragment is
        // resumed.
        if (mAppBarLayout != null) mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAppBarLayout != null) mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(final AppBarLayout appBarLayout, final int i) {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fragment root must be a ViewGroup. Inflating with a root attaches the layout and
        // returns the root itself, so onViewCreated rebinds from the same root; onDestroyView
        // first unregisters the old adapter's observer.
        if (reInflateOnRotation()) {
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final ViewGroup container = (ViewGroup) getView();
            container.removeAllViewsInLayout();
            final View inflatedView = inflater.inflate(getLayoutRes(), container);
            this.onDestroyView();
            this.onViewCreated(inflatedView, null);
        }
    }

    /**
     * @return Override to true if you want to get your {@code contentView} re-inflated (e.g. to
     * provide alternative layout based on screen orientation).
     */
    protected boolean reInflateOnRotation() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registration in initAdapter, so each recreated view registers exactly one
        // observer on its new adapter.
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            // Only an undisposed container is disposed, so a repeat teardown does nothing.
            if (!mCompositeSubscription.isDisposed()) {
                mCompositeSubscription.dispose();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // pullToRefresh true makes showLoading skip the full loading view, leaving the swipe
        // spinner as the only indicator.
        loadData(true);
    }

    @Override
    public void setData(M data) {
        mAdapter.setData(data);
        // A full change notification reaches the observer's onChanged, which updates the empty
        // view.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDiffData(final M data, final DiffUtil.DiffResult diff) {
        // Data is set before dispatch because each forwarded notification triggers the observer,
        // which reads getItemCount.
        mAdapter.setData(data);
        diff.dispatchUpdatesTo(new AdapterUpdateCallback(mAdapter));
    }

    @Override
    public void showContent() {
        super.showContent();
        // After Mosby shows content, the loading view is hidden, the swipe spinner stopped and the
        // empty view chosen from the item count.
        hideLoadingView();
        hideSwipeRefreshLayout();
        showEmptyViewIfNoFiles();
    }

    @Override
    public void showLoading(final boolean pullToRefresh) {
        // The full loading view appears only for a non-pull load; the empty view is hidden in both
        // cases.
        if (!pullToRefresh) showLoadingView();
        hideEmptyView();
    }

    /**
     * No-op hook called from onCreate with a new fragment component, before fragment arguments are
     * injected.
     */
    protected void injectDependencies(@NonNull FragmentComponent component) {
    }

    public BaseActivityView getHostActivity() {
        // Throws ClassCastException if the host activity does not implement BaseActivityView.
        return (BaseActivityView) getActivity();
    }

    protected FragmentComponent getFragmentComponent() {
        return getHostActivity().getActivityComponent().plusFragmentComponent(new FragmentModule());
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // Default is a vertical linear list; subclasses override it for grids or other layouts.
        return new LinearLayoutManager(getActivity());
    }

    @Nullable
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected void initAdapter() {
        mAdapter = createAdapter();
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        // The fragment becomes the item click listener only when it implements ItemClickListener
        // itself.
        if (this instanceof ItemClickListener) {
            mAdapter.setClickListener((ItemClickListener) this);
        }
    }

    protected void initRecyclerView() {
        contentView.setAdapter(mAdapter);
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes skip a full relayout of the list view.
        contentView.setHasFixedSize(true);
        contentView.setLayoutManager(getLayoutManager());
        contentView.setItemAnimator(mDefaultItemAnimator);
        if (getItemDecoration() != null) contentView.addItemDecoration(getItemDecoration());
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    private void initToolbar() {
        if (getToolbar() != null && initToolbarImmediately()) {
            // Uses getToolbar, so an override can supply a different one.
            getHostActivity().setToolbar(getToolbar());
        }
    }

    protected void handleAdapterDataChanged() {
        // contentView is null before Mosby finds it, so observer events arriving then are ignored.
        if (contentView == null) return;
        // Nested scrolling is on with at least one item and off when the list is empty, so an
        // empty list sends no nested scroll events to its parents.
        if (mAdapter.getItemCount() > 0) {
            ViewCompat.setNestedScrollingEnabled(contentView, true);
        } else {
            ViewCompat.setNestedScrollingEnabled(contentView, false);
        }
        showEmptyViewIfNoFiles();
    }

    protected void showEmptyViewIfNoFiles() {
        if (mAdapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    protected void hideSwipeRefreshLayout() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void showEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            // INVISIBLE rather than GONE, so the empty view keeps its space in the layout.
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }
}
