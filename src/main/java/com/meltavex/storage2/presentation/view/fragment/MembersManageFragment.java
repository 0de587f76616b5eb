package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.presenter.MembersManagePresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareAdapter;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The members a node is shared with: each member's actions (rights, expiry, removal), adding more
 * members, and saving the changes.
 */
public class MembersManageFragment extends MvpFragment<IMembersManageFragment, MembersManagePresenter>
        implements IMembersManageFragment {

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_PERMISSION_ITEM = "arg.permission_item";

    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    RxBus mRxBus;

    private NodeDescriptor mNodeDescriptor;
    private RecyclerView mMembersRecycler;
    private View mProgressBar;
    private final List<DShareItem> mItems = new ArrayList<>();
    private ShareAdapter mAdapter;

    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor,
                            @Nullable PermissionItem permissionItem) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        if (permissionItem != null) {
            args.putParcelable(ARG_PERMISSION_ITEM, permissionItem);
        }
        MembersManageFragment fragment = new MembersManageFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, "members_manage_fragment");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.getApp().appComponent().inject(this);
        mNodeDescriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.members_manage_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.members_manage_fragment__toolbar);
        toolbar.setTitle(mNodeDescriptor.getName());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mProgressBar = view.findViewById(com.meltavex.auth.R.id.loadingView);
        mMembersRecycler = view.findViewById(R.id.members_manage_fragment__members__recycler_view);
        mMembersRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ShareAdapter(mItems, this::showActionBottomMenu);
        mMembersRecycler.setAdapter(mAdapter);
        view.findViewById(R.id.fab).setOnClickListener(v ->
                MembersAddFragment.show(getActivity(), mNodeDescriptor));

        presenter.initEvents();
        presenter.loadData(mNodeDescriptor, getArguments().getParcelable(ARG_PERMISSION_ITEM));
    }

    @Override
    public void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    @NonNull
    @Override
    public MembersManagePresenter createPresenter() {
        return new MembersManagePresenter(mNodeInteractor, mRxBus);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.members_manage_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.members_manage_fragment_menu__save) {
            presenter.submit(mNodeDescriptor, new ArrayList<>(mItems));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent(List<DShareItem> shareItems) {
        mProgressBar.setVisibility(View.GONE);
        mItems.clear();
        if (shareItems != null) {
            mItems.addAll(shareItems);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(Throwable error) {
        Timber.e(error, "Members of %s failed to load", mNodeDescriptor.getId());
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onMemberDeleted(DShareItem item) {
        int position = indexOf(item);
        if (position >= 0) {
            mItems.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onMemberChanged(DShareItem item) {
        int position = indexOf(item);
        if (position >= 0) {
            mItems.set(position, item);
            mAdapter.notifyItemChanged(position);
        }
    }

    private int indexOf(DShareItem item) {
        for (int i = 0; i < mItems.size(); i++) {
            if (item != null && item.getEmail() != null && item.getEmail().equals(mItems.get(i).getEmail())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void showToast(int msgRes) {
        Toast.makeText(getActivity(), msgRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showActionBottomMenu(DShareItem item) {
        MemberActionBottomMenu.show(this, mNodeDescriptor, item, R.menu.member_action_menu);
    }
}
