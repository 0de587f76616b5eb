/*
 * Base bottom-sheet dialog for Mosby load-content-error views whose content is a RecyclerView
 * showing a list. onCreate injects FragmentArgs, then dependencies from the host activity's
 * component. onViewCreated binds views, creates the adapter through createAdapter and wires up the
 * RecyclerView. An observer registered on the adapter reacts to inserts, removals and changes by
 * toggling nested scrolling and the empty view, and it is removed again in onDestroyView. The
 * presenter pushes lists in through setData or setDiffData.
 */
package com.meltavex.storage2.presentation.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.meltavex.common.ui.BaseMvpLceView;
import com.meltavex.common.ui.adapter.AdapterUpdateCallback;
import com.meltavex.common.ui.adapter.BaseAdapter;
import com.meltavex.common.ui.adapter.ItemClickListener;
import com.meltavex.common.ui.dialogs.MvpLceBottomSheetDialog;
import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.module.FragmentModule;

import java.util.List;

public abstract class BaseMvpLceBottomSheetDialog<M extends List, V extends BaseMvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpLceBottomSheetDialog<RecyclerView, M, V, P> implements BaseMvpLceView<M> {

    //region === Depends ==========================================================================

    @Nullable
    @BindView(R.id.empty_view)
    protected View mEmptyView;

    /**
     * Created in onViewCreated, so setData, setDiffData and onDestroyView all assume the view has
     * been built.
     */
    protected BaseAdapter mAdapter;

    //endregion


    //region === Lifecycle ========================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentArgs.inject(this);

        injectDependencies(getHostActivity().getActivityComponent().plusFragmentComponent(new FragmentModule()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        initAdapter();
        initRecyclerView();
    }

    @Override
    public void onDestroyView() {
        // initAdapter registers the observer for each new view, so removing it here keeps each
        // registration paired with one removal.
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        super.onDestroyView();
    }

    //endregion


    //region === MvpLceView implementation ========================================================

    @Override
    public void setData(M data) {
        mAdapter.setData(data);
        // A full refresh: every item is rebound, and the observer's onChanged updates the empty
        // view.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDiffData(M data, DiffUtil.DiffResult result) {
        // The new list is set before dispatching, so the notifications the callback sends see the
        // updated item count.
        mAdapter.setData(data);
        // The diff result must have been computed against the adapter's previous list, or the
        // dispatched positions will not match.
        result.dispatchUpdatesTo(new AdapterUpdateCallback(mAdapter));
    }

    @Override
    public void loadData(boolean pullToRefresh) {}

    //endregion


    //region === Abstract methods =================================================================

    protected abstract BaseAdapter createAdapter();

    //endregion


    //region === Other view stuff =================================================================

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        // Returns no message for any error.
        return null;
    }

    /**
     * This is an unchecked cast to the caller's adapter type. A wrong type argument fails with
     * ClassCastException where the result is used.
     */
    protected <T extends BaseAdapter> T getAdapter() {
        //noinspection unchecked
        return (T) mAdapter;
    }

    public BaseActivityView getHostActivity() {
        return (BaseActivityView) getActivity();
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new vertical layout manager on every call, since one layout manager can be
        // attached to only one RecyclerView.
        return new LinearLayoutManager(getActivity());
    }

    @Nullable
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Null means no decoration is added.
        return null;
    }

    protected void injectDependencies(FragmentComponent component) {
        /* Set your dependencies and their scopes inside this method*/
    }

    //endregion


    //region === Adapter and RecyclerView =========================================================

    private final DefaultItemAnimator mDefaultItemAnimator = new DefaultItemAnimator() {
        // Returning true makes item updates animate on the same ViewHolder rather than
        // cross-fading an old and a new holder.
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            return true;
        }
    };

    /**
     * Insert, remove and change notifications all funnel into handleAdapterDataChanged; moves are
     * not overridden and trigger nothing.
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

    protected void initAdapter() {
        mAdapter = createAdapter();
        // Registered before any data is set, so the first setData already updates the empty view.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        // A subclass receives item clicks just by implementing ItemClickListener.
        if (this instanceof ItemClickListener) {
            mAdapter.setClickListener((ItemClickListener) this);
        }
    }

    protected void initRecyclerView() {
        contentView.setAdapter(mAdapter);
        // Declares that content changes do not alter the RecyclerView's own size, so it can skip
        // measuring itself on each change.
        contentView.setHasFixedSize(true);
        contentView.setLayoutManager(getLayoutManager());
        contentView.setItemAnimator(mDefaultItemAnimator);
        // getItemDecoration is called twice here. An override that builds a new object on each
        // call adds that second object.
        if (getItemDecoration() != null) {
            contentView.addItemDecoration(getItemDecoration());
        }
    }


    protected void handleAdapterDataChanged() {
        // Notifications that arrive while contentView is null are ignored.
        if (contentView == null) {
            return;
        }

        // With 3 items nested scrolling is enabled; with 0 items it is disabled, and the empty
        // view is then shown.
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

    protected void showEmptyView() {
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the empty view keeps its space in the layout.
     */
    protected void hideEmptyView() {
        if (mEmptyView != null)
            mEmptyView.setVisibility(View.INVISIBLE);
    }

    //endregion
}
