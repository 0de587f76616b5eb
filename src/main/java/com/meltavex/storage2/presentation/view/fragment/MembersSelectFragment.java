/*
 * A screen for picking members to share a node with: it is opened by show, which packs the node,
 * the preselected members, an optional permission and an optional message into arguments, and
 * onCreateView unpacks them into fields. onViewCreated injects dependencies, binds the views,
 * builds the adapter and hands the preselected list to the presenter before asking it to load
 * data. The presenter calls back through showProgressBar, showMembers and showEmptyScreen, and the
 * search box feeds presenter.filtration. Home and back both leave by reopening MembersAddFragment
 * with the adapter's current selection and the same node, permission and message.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.presenter.MembersSelectPresenter;
import com.meltavex.storage2.presentation.view.adapter.MembersSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MembersSelectFragment extends MvpFragment<IMembersSelectFragment, MembersSelectPresenter>
        implements BackStackListener, IMembersSelectFragment {
    @Inject
    ContactInteractor mInteractor;
    @Inject
    RxBus mRxBus;

    @BindView(com.meltavex.auth.R.id.loadingView)
    ProgressBar mProgressBar;
    @BindView(com.meltavex.auth.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.members_select_fragment__empty__view)
    LinearLayout mEmptyView;
    @BindView(R.id.members_select_fragment__empty_message__text_view)
    TextView mEmptyScreenMessage;
    @BindView(R.id.members_select_fragment__members__recycler_view)
    RecyclerView mMembersRecycler;

    private MembersSelectAdapter mAdapter;
    private NodeDescriptor mNodeDescriptor;
    private PermissionItem mPermissionItem;
    /**
     * Starts empty, so a missing "arg.members" argument still gives the presenter a non-null list.
     */
    private ArrayList<DShareItem> mSelectedMembers = new ArrayList<>();
    /**
     * Defaults to an empty string so the message passed back to MembersAddFragment is never null
     * when no "arg.message" was supplied.
     */
    private String mMessage = "";

    public static void show(FragmentActivity activity,
                            NodeDescriptor nodeDescriptor,
                            List<DShareItem> members,
                            PermissionItem permissionItem,
                            String message) {
        // The three required arguments fail fast here; permissionItem and message may be null and
        // are then left out of the bundle.
        if (activity == null) throw new NullPointerException("activity");
        if (nodeDescriptor == null) throw new NullPointerException("nodeDescriptor");
        if (members == null) throw new NullPointerException("members");

        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        // The cast needs the caller's list to be an ArrayList at run time, because the bundle
        // stores a parcelable ArrayList.
        bundle.putParcelableArrayList("arg.members", (ArrayList<? extends Parcelable>) members);
        if (permissionItem != null) bundle.putParcelable("arg.permission_item", permissionItem);
        if (message != null) bundle.putString("arg.message", message);
        final MembersSelectFragment fragment = new MembersSelectFragment();
        fragment.setArguments(bundle);
        final FragmentTransaction transaction = activity
                .getSupportFragmentManager()
                .beginTransaction();

        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        // The transaction is never added to the back stack, so returning happens only through
        // onBackPressed or the home item, both of which show MembersAddFragment.
        transaction.replace(R.id.fragmentContainer, fragment, "members_select_fragment");
        transaction.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mNodeDescriptor = getArguments().getParcelable("arg.node_descriptor");
        // The containsKey checks keep the field defaults when show was called with a null
        // permission or message.
        if (getArguments().containsKey("arg.permission_item")) {
            mPermissionItem = getArguments().getParcelable("arg.permission_item");
        }
        if (getArguments().containsKey("arg.message")) {
            mMessage  = getArguments().getString("arg.message");
        }
        if (getArguments().containsKey("arg.members")) {
            mSelectedMembers = getArguments().getParcelableArrayList("arg.members");
        }
        return inflater.inflate(R.layout.members_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(View itemView, @Nullable Bundle savedInstanceState) {
        // Injection comes before super.onViewCreated because createPresenter reads mInteractor and
        // mRxBus, and the presenter must not be built from null fields.
        inject();
        setHasOptionsMenu(true);
        super.onViewCreated(itemView, savedInstanceState);
        ButterKnife.bind(this, itemView);
        // updateTitle is handed to the adapter as a callback, so the toolbar title is recomputed
        // whenever the adapter invokes it.
        mAdapter = new MembersSelectAdapter(new ArrayList<>(), this::updateTitle);
        mMembersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMembersRecycler.setAdapter(mAdapter);

        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Called only after the adapter exists, since updateTitle reads its selection.
        updateTitle();
        // The selection must reach the presenter before loadData, so the loaded members can be
        // matched against it.
        presenter.setSelectedMembers(mSelectedMembers);
        presenter.loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items left in the menu, leaving only this fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.members_select_fragment_menu, menu);
        initSearchMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                showMembersAddFragment();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With three selected items the title is the selected-title format string filled with "3";
     * with none it falls back to the plain title.
     */
    private void updateTitle() {
        final int count = mAdapter.getSelectedItems().size();
        if (count > 0) {
            mToolbar.setTitle(String.format(
                    getString(R.string.members_select_fragment_selected_title), String.valueOf(count)));
        } else {
            mToolbar.setTitle(R.string.members_select_fragment_title);
        }
    }

    private void initSearchMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_search);
        final SearchManager searchManager = (SearchManager)
                getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            // Captured by the listener and kept across queries, so once filled it holds the list
            // as it was before the first filter, and later queries filter that snapshot rather
            // than an already filtered adapter.
            final List<DShareItem> items = new ArrayList<>();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    Timber.d("SearchOnQueryTextSubmit: " + s);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Snapshot the full list on the first non-empty query so filtering can restore it
                    if (s.length() >= 1 && items.size() == 0) {
                        items.addAll(mAdapter.getItems());
                    }
                    presenter.filtration(s, items);
                    Timber.d("SearchOnQueryTextChanged: " + s);
                    return false;
                }
            });
        }
    }

    @Override
    public MembersSelectPresenter createPresenter() {
        return new MembersSelectPresenter(mInteractor, mRxBus);
    }

    @Override
    public void showError(Throwable e) {

    }

    @Override
    public void showProgressBar(boolean isVisible) {
        if (isVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the progress bar's space in the layout when it is
            // hidden.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showMembers(List<DShareItem> items) {
        // A null list skips the adapter update but still runs updateScreen, so the empty view
        // appears if the adapter holds nothing.
        if (items != null) {
            mAdapter.addItems(items);
            mAdapter.notifyDataSetChanged();
            updateTitle();
        }
        updateScreen();
    }

    /**
     * The message is a string resource id; a later updateScreen with an empty adapter overwrites
     * it with the contacts empty message.
     */
    @Override
    public void showEmptyScreen(int message) {
        mEmptyScreenMessage.setText(message);
        mEmptyView.setVisibility(View.VISIBLE);
        mMembersRecycler.setVisibility(View.GONE);
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void updateScreen() {
        // Visibility is decided by the adapter's contents, not by the list just passed to
        // showMembers.
        if (mAdapter != null && mAdapter.getItems().size() > 0) {
            mMembersRecycler.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mMembersRecycler.setVisibility(View.GONE);
            mEmptyScreenMessage.setText(R.string.contacts_empty_screen_message);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        showMembersAddFragment();
        return false;
    }

    private void showMembersAddFragment() {
        // The node, permission and message received in the arguments are passed back unchanged, so
        // they survive the trip between the two screens; the cast needs getSelectedItems to return
        // an ArrayList.
        MembersAddFragment.show(getActivity(), mNodeDescriptor,
                (ArrayList<DShareItem>) mAdapter.getSelectedItems(), mPermissionItem, mMessage);
    }
}
