/*
 * Shows a list of nodes supplied by SharedByMePresenter, a Mosby MVP presenter that drives the
 * screen through showLoading, hideLoading, showContent and showError. Dependencies are injected
 * from the application component before the base class builds the presenter, and ButterKnife binds
 * the views after that. Folder and list taps go to the presenter, file taps go to the cache
 * helper, and menu taps open the members screen. A swipe refresh reloads through the presenter, as
 * does a matching RxBus tab event when the list is empty. File-open subscriptions are collected in
 * a composite that is disposed on destroy.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.presenter.SharedByMePresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.adapter.NodeAdapter;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class SharedByMeFragment extends MvpFragment<ISharedByMeView, SharedByMePresenter> implements ISharedByMeView{

    public static SharedByMeFragment getInstance() {
        return new SharedByMeFragment();
    }

    @BindView(R.id.shared_by_me_fragment__data__recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.meltavex.auth.R.id.contentView)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(com.meltavex.auth.R.id.loadingView)
    ProgressBar mProgressBar;
    @BindView(R.id.shareEmptyView)
    LinearLayout mEmptyView;

    private NodeAdapter mAdapter;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Disposable mShareTabDisposable;

    @Inject
    SharedInteractor mInteractor;
    @Inject
    Helper mCacheHelper;
    @Inject
    TitleHolder mTitleHolder;
    @Inject
    RxBus mRxBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shared_by_me_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection must come before super.onViewCreated, because the Mosby base creates the
        // presenter there through createPresenter, which reads mInteractor and mTitleHolder.
        inject();
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-to-refresh only asks the presenter to reload; the spinner is stopped later by
        // showLoading or hideLoading.
        mRefreshLayout.setOnRefreshListener(this::loadData);
        // The subscription is made once per view and disposed in onDestroyView, so a recreated
        // view subscribes again.
        initShareTabOpenedListener();
    }

    @Override
    public void onDestroyView() {
        // Guarded because the subscription is made only in onViewCreated and may not exist yet.
        if (mShareTabDisposable != null) {
            mShareTabDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends any file-open work. After dispose the composite cannot be reused.
        mCompositeDisposable.dispose();
        // Clears the helper's shared-by-me cache once the fragment is gone, after the file-open
        // work above has been disposed.
        mCacheHelper.clearSharedByMeCache();
    }

    @NonNull
    @Override
    public SharedByMePresenter createPresenter() {
        // The Mosby base calls this, so the injected fields must already be set; see
        // onViewCreated.
        return new SharedByMePresenter(mInteractor, mTitleHolder);
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    public void showLoading() {
        // The refresh spinner is turned off so that only the progress bar indicates loading.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showContent(List<Displayable> data) {
        mProgressBar.setVisibility(View.INVISIBLE);
        // A null list keeps the previous adapter, if there is one, and updateScreen then chooses
        // between the list and the empty view from that adapter.
        if (data != null) {
            mAdapter = new NodeAdapter(data, adapterListener);
            mRecyclerView.setAdapter(mAdapter);
        }
        updateScreen();
    }

    @Override
    public void showError(Throwable e) {
        // The throwable is not inspected: every failure shows the same file-unavailable toast.
        ToastHelper.show(R.string.notification_file_unavailable);
    }

    private void loadData() {
        presenter.loadData();
    }

    /**
     * The row tap handlers are built as a field, so each new adapter created in showContent
     * receives the same listener.
     */
    private NodeAdapter.Listener adapterListener = new NodeAdapter.Listener() {

        @Override
        public void onMenuOpen(Displayable item) {
            MembersActivity.showMembersManageScreen(getActivity(), NodeEntity.fromDisplayable(item));
        }

        @Override
        public void onItemOpen(Displayable item) {
            // Dispatch depends on the item's class, and an item matching none of the three types
            // is ignored.
            if (item instanceof DFolderItem) {
                AnalyticsHelper.logEvent("Folder Icon", "My Shares - By Me");
                AnalyticsHelper.logEvent(Events.openFolderEvent(Events.FOLDER_OWNERSHIP.OWNER));
                presenter.openFolder(NodeEntity.fromDisplayable(item));
            } else if (item instanceof DListItem) {
                AnalyticsHelper.logEvent(Events.viewList());
                presenter.openList(NodeEntity.fromDisplayable(item));
            } else if (item instanceof DFileItem) {
                AnalyticsHelper.logEvent("File Icon", "My Shares - By Me");
                // The returned disposable is kept in the composite so that onDestroy can end the
                // open if the fragment goes away first.
                mCompositeDisposable.add(mCacheHelper.openSharedByMeFile(getActivity(), NodeEntity.fromDisplayable(item)));
            }
        }
    };

    private void updateScreen() {
        // Having no adapter counts the same as an empty adapter, so before the first load the
        // empty view is shown.
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    public void initShareTabOpenedListener() {
        mShareTabDisposable = mRxBus.subscribeOnUi(Event.OpenSharedTabEvent.class)
                .subscribe(event -> {
                    // Only successful events for tab position 1 count; a failed event or any other
                    // tab is ignored.
                    if (event.isSuccess() && event.getTabPosition() == 1) {
                        // The list loads only when nothing is shown yet. With an adapter of 3
                        // items, reopening the tab keeps the current list instead of reloading it.
                        if (mAdapter == null || mAdapter.getItemCount() == 0)
                            loadData();
                    }
                });

    }

    @Override
    public boolean onBackPressed() {
        // presenter can be null when back is pressed before the Mosby base has created it, and in
        // that case the press is not consumed.
        if (presenter != null) {
            return presenter.back();
        }
        return false;
    }
}
