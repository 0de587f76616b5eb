/*
 * Shows a paged history of notifications of one type in a list, loading each page through a
 * loader. onCreate reads the type from the intent and builds the list with an endless-scroll
 * listener. Both onResume and onLoadMore restart the loader, and onCreateLoader packs the count of
 * pages received so far and the type into the loader's arguments. onLoadFinished appends each new
 * page to notificationsList and hands a copy to the adapter. A null or empty page marks the
 * history complete, so scrolling stops asking for more.
 */
package com.meltavex.storage.view;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.loaders.HistoryNotificationLoader;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.view.adapters.NotificationRecyclerAdapter;
import com.meltavex.storage.view.recyclerviewlisteners.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashSet;

public class NotificationHistoryDetail extends NotificationBaseActivity implements LoaderManager.LoaderCallbacks<ArrayList<INotificationMessage>> {

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;

    /**
     * Set once a null or empty page arrives; after that onLoadMore no longer restarts the loader,
     * and later pages are not appended.
     */
    private boolean isAllItemLoaded = false;
    public static final String LOAD_TIMES = "load_times";
    public static final String NOTIFICATION_TYPE = "type";
    private int mType;
    /**
     * Pages received so far, sent to the loader as LOAD_TIMES: it starts at 0 and rises by one per
     * new delivery, so the first load asks with 0 and the next with 1.
     */
    private int mLoadTimes = 0;
    private static final int HISTORY_LOADER_ID = 88;
    /**
     * The page last delivered; the loader hands it again when the screen is started anew.
     */
    private ArrayList<INotificationMessage> mLastPage;
    NotificationRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(NOTIFICATION_TYPE, 0);
        setContentView(R.layout.layout_notification_history_detail);
        initToolbar(getActionBarTitle());
        mEmptyView = (TextView) findViewById(R.id.notification_history_empty_content_textview);
        mRecyclerView = (RecyclerView) findViewById(R.id.history_listview);
        manager = new LinearLayoutManager(this);
        adapter = new NotificationRecyclerAdapter(NotificationHistoryDetail.this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(NotificationHistoryDetail.this, LinearLayoutManager.HORIZONTAL, (int)getResources().getDimension(R.dimen.notification_list_divider_height), getResources().getColor(R.color.transparent_white), true));
        // The cast holds because manager is the LinearLayoutManager created a few lines above.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isAllItemLoaded) {
                    // restartLoader discards the current loader and calls onCreateLoader again, so
                    // the new loader gets the current mLoadTimes and type.
                    getSupportLoaderManager().restartLoader(HISTORY_LOADER_ID, null, NotificationHistoryDetail.this);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume requests the page for the current mLoadTimes; a page the loader hands back
        // a second time is dropped by onLoadFinished.
        getSupportLoaderManager().restartLoader(HISTORY_LOADER_ID, null, this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        showMenu(menu, false);
        return super.onPrepareOptionsMenu(menu);
    }

    private String getActionBarTitle()
    {
        String display = "";
        // A type matching none of these constants leaves the title as an empty string.
        if (mType == NotificationViewActivity.TYPE_ALL) {
            display = String.format(getString(R.string.notification_history_type_title), getString(R.string.notification_history_all));
        } else if (mType == NotificationViewActivity.TYPE_SYSTEM) {
            display = String.format(getString(R.string.notification_history_type_title), getString(R.string.notification_history_system));
        } else if (mType == NotificationViewActivity.TYPE_SHARE) {
            display = String.format(getString(R.string.notification_history_type_title), getString(R.string.notification_history_share));
        } else if (mType == NotificationViewActivity.TYPE_UPLOAD) {
            display = String.format(getString(R.string.notification_history_type_title), getString(R.string.notification_history_upload));
        } else if (mType == NotificationViewActivity.TYPE_DOWNLOAD) {
            display = String.format(getString(R.string.notification_history_type_title), getString(R.string.notification_history_download));
        }
        return display;
    }

    @Override
    protected void dataChanged(INotificationMessage item) {
    }

    @Override
    protected HashSet<Integer> determineActionMenueItemInvisiable(INotificationMessage notificationMessage) {
        return super.determineActionMenueItemInvisiable(notificationMessage);
    }

    @Override
    protected void updateListView(boolean statusChanged) {
        // Guards against a call before onCreate has set the adapter; notifyDataSetChanged only
        // redraws the items the adapter already holds and loads nothing.
        if (mRecyclerView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<ArrayList<INotificationMessage>> onCreateLoader(int id, Bundle args) {
        // A fresh bundle is built on each call, and the args passed in are ignored; restartLoader
        // here always passes null.
        Bundle bundle = new Bundle();
        bundle.putInt(LOAD_TIMES, mLoadTimes);
        bundle.putInt(NOTIFICATION_TYPE, mType);
        return new HistoryNotificationLoader(this, bundle);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<INotificationMessage>> loader, ArrayList<INotificationMessage> data) {
        // A page handed again is already listed.
        if (data != null && data == mLastPage) {
            return;
        }
        mLastPage = data;
        // Counted only for new deliveries, empty ones included, so the next request asks for the
        // following page.
        mLoadTimes += 1;
        if (data != null && data.size() > 0) {
            // Once the history is complete, a later non-empty page is not appended, but the
            // adapter still gets a copy of the current list.
            if (!isAllItemLoaded) {
                notificationsList.addAll(data);
            }

            // This branch runs only when data is non-empty; a first empty load shows the empty
            // view in the else branch below.
            if (notificationsList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(getString(R.string.notification_empty_content));
            } else {
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // The adapter receives every page loaded so far, as held in notificationsList.
                adapter.swapDataset(new ArrayList<INotificationMessage>(notificationsList));
            }
        } else {
            // A null or empty page ends paging; the empty view appears only if nothing was ever
            // listed, otherwise the items already shown stay.
            isAllItemLoaded = true;
            if (notificationsList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setText(getString(R.string.notification_empty_content));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<INotificationMessage>> loader) {

    }

    @Override
    public void refreshManually() {

    }

}
