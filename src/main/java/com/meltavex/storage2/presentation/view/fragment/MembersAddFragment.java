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
import android.widget.EditText;
import android.widget.Toast;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.presenter.MembersAddPresenter;
import com.meltavex.storage2.presentation.view.adapter.ShareAdapter;
import com.meltavex.storage2.presentation.view.bottom_menu.MemberActionBottomMenu;
import com.meltavex.storage2.presentation.view.component.SearchContact;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Sharing a node with new members: an email or contact search field, contacts picked from the
 * list, the rights they get, a message, and the members the node is already shared with.
 */
public class MembersAddFragment extends MvpFragment<IMembersAddFragment, MembersAddPresenter>
        implements IMembersAddFragment {

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_MEMBERS = "arg.members";
    private static final String ARG_PERMISSION_ITEM = "arg.permission_item";
    private static final String ARG_MESSAGE = "arg.message";

    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    ContactInteractor mContactInteractor;
    @Inject
    RxBus mRxBus;

    private NodeDescriptor mNodeDescriptor;
    private PermissionItem mPermissionItem;
    private SearchContact mSearchContact;
    private EditText mMessageEditText;
    private View mProgressBar;
    private final List<DShareItem> mItems = new ArrayList<>();
    private ShareAdapter mAdapter;

    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor) {
        show(activity, nodeDescriptor, null, null, null);
    }

    /**
     * Comes back from the member picker and the rights screens with what was chosen there.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor nodeDescriptor,
                            @Nullable ArrayList<DShareItem> members, @Nullable PermissionItem permissionItem,
                            @Nullable String message) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        if (members != null) args.putParcelableArrayList(ARG_MEMBERS, members);
        if (permissionItem != null) args.putParcelable(ARG_PERMISSION_ITEM, permissionItem);
        if (message != null) args.putString(ARG_MESSAGE, message);
        MembersAddFragment fragment = new MembersAddFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        transaction.replace(R.id.fragmentContainer, fragment, "members_add_fragment");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.getApp().appComponent().inject(this);
        mNodeDescriptor = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
        mPermissionItem = getArguments().containsKey(ARG_PERMISSION_ITEM)
                ? getArguments().getParcelable(ARG_PERMISSION_ITEM)
                : PermissionItem.createDefault();
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.members_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.members_add_fragment__toolbar);
        toolbar.setTitle(mNodeDescriptor.getName());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mProgressBar = view.findViewById(com.meltavex.auth.R.id.loadingView);
        mSearchContact = view.findViewById(R.id.members_add_fragment__search_contact);
        mMessageEditText = view.findViewById(R.id.members_add_fragment__message__edit_text);
        RecyclerView recycler = view.findViewById(R.id.members_add_fragment__members__recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ShareAdapter(mItems, item -> MemberActionBottomMenu.show(this, mNodeDescriptor, item, R.menu.member_action_menu));
        recycler.setAdapter(mAdapter);

        String message = getArguments().getString(ARG_MESSAGE);
        if (message != null) {
            mMessageEditText.setText(message);
        }
        view.findViewById(R.id.members_add_fragment__permission__layout).setOnClickListener(v ->
                SharePermissionFragment.show(getActivity(), mNodeDescriptor, presenter.getMembers(),
                        mPermissionItem, getMessage()));
        view.findViewById(R.id.members_add_fragment__select_contacts__button).setOnClickListener(v ->
                MembersSelectFragment.show(getActivity(), mNodeDescriptor, presenter.getMembers(),
                        mPermissionItem, getMessage()));
        mSearchContact.addListener(item -> presenter.addShareItem(item));

        presenter.setPermission(mPermissionItem);
        presenter.initEvents();
        ArrayList<DShareItem> members = getArguments().getParcelableArrayList(ARG_MEMBERS);
        if (members != null) {
            presenter.setMembers(members);
        }
        presenter.loadData(mNodeDescriptor);
    }

    @Override
    public void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    @NonNull
    @Override
    public MembersAddPresenter createPresenter() {
        return new MembersAddPresenter(mNodeInteractor, mContactInteractor, mRxBus);
    }

    private String getMessage() {
        return mMessageEditText.getText().toString();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.members_add_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.members_add_fragment_menu__send) {
            presenter.submit(getMessage(), mSearchContact.getInputEmail());
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showItems() {
        mItems.clear();
        if (presenter.getMembers() != null) {
            mItems.addAll(presenter.getMembers());
        }
        if (presenter.getSharedMembers() != null) {
            mItems.addAll(presenter.getSharedMembers());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(Throwable e) {
        Timber.e(e, "Share of %s failed", mNodeDescriptor.getId());
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setMembers(List<DShareItem> members) {
        showItems();
    }

    @Override
    public void setShared(List<DShareItem> shared) {
        mProgressBar.setVisibility(View.GONE);
        showItems();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        getActivity().finish();
    }
}
