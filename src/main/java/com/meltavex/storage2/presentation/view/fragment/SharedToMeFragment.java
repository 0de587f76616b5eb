package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import butterknife.OnClick;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.view.menu.MenuHelper;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DSharedNodeItem;
import com.meltavex.storage2.presentation.presenter.SharedToMePresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.TaskCanceller;
import com.meltavex.storage2.presentation.view.adapter.SharedNodeAdapter;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.home.fab_menu.FabSubmenuFragment;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The nodes other users shared with this one: the top list, then the opened shared folders and
 * lists, with their action menus, the add button where the share allows upload, and paste.
 */
public class SharedToMeFragment extends MvpFragment<ISharedToMeView, SharedToMePresenter> implements ISharedToMeView {

    private static final String ARG_NODE_ID = "arg.node_id";
    private static final String ARG_PARENT_ID = "arg.parent_id";
    private static final String ARG_NODE_TYPE = "arg.node_type";
    private static final String ARG_NODE_NAME = "arg.node_name";
    private static final String ARG_PERMISSION = "arg.permission";

    @BindView(R.id.shared_to_me_fragment__data__recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.shareEmptyView)
    LinearLayout mEmptyView;
    @BindView(R.id.shareEmptyTv)
    TextView mEmptyTv;
    @BindView(com.meltavex.auth.R.id.loadingView)
    ProgressBar mProgressBar;
    @BindView(com.meltavex.auth.R.id.contentView)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.fab)
    FloatingActionButton mFab;

    @Inject
    SharedInteractor mInteractor;
    @Inject
    Helper mCacheHelper;
    @Inject
    RxBus rxBus;
    @Inject
    Helper helper;
    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    PasteNodeHolder pasteNodeHolder;
    @Inject
    CloudStoragesInteractor cloudStoragesInteractor;
    @Inject
    TitleHolder mTitleHolder;

    private SharedNodeAdapter mAdapter;
    private CharSequence mEmptyText;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static SharedToMeFragment getInstance() {
        return new SharedToMeFragment();
    }

    /**
     * Opens straight into one shared node, e.g. from a notification.
     */
    public static SharedToMeFragment getInstance(String nodeId, String parentId, String nodeType,
                                                 String nodeName, int permission) {
        SharedToMeFragment fragment = new SharedToMeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NODE_ID, nodeId);
        args.putString(ARG_PARENT_ID, parentId);
        args.putString(ARG_NODE_TYPE, nodeType);
        args.putString(ARG_NODE_NAME, nodeName);
        args.putInt(ARG_PERMISSION, permission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shared_to_me_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is made in super.onViewCreated from the injected fields.
        MeltaVexApplication.getApp().appComponent().inject(this);
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mEmptyText = mEmptyTv.getText();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRefreshLayout.setOnRefreshListener(() -> presenter.loadData());
        presenter.initEvents();

        Bundle args = getArguments();
        if (args != null && args.getString(ARG_NODE_ID) != null) {
            presenter.openNode(args.getString(ARG_NODE_ID), args.getString(ARG_PARENT_ID),
                    args.getString(ARG_NODE_TYPE), args.getString(ARG_NODE_NAME), args.getInt(ARG_PERMISSION));
        } else {
            presenter.loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
        mCacheHelper.clearSharedToMeCache();
    }

    @NonNull
    @Override
    public SharedToMePresenter createPresenter() {
        return new SharedToMePresenter(mInteractor, mNodeInteractor, rxBus, helper, mTitleHolder);
    }

    private final SharedNodeAdapter.Listener mAdapterListener = new SharedNodeAdapter.Listener() {
        @Override
        public void onItemOpen(DSharedNodeItem item) {
            NodeDescriptor.Type type = item.getType();
            if (type == NodeDescriptor.Type.SHARED_FOLDER || type == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                presenter.openFolder(item);
            } else if (type == NodeDescriptor.Type.SHARED_LIST) {
                presenter.openList(item);
            } else {
                mCompositeDisposable.add(mCacheHelper.openSharedToMeFile(getActivity(), item.getNodeEntity()));
            }
        }

        @Override
        public void onMenuOpen(DSharedNodeItem item) {
            NodeEntity node = item.getNodeEntity();
            NodeDescriptor parent = presenter.getOpenedNode();
            boolean lock = node.getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED;
            boolean fromList = parent != null && parent.getType() == NodeDescriptor.Type.SHARED_LIST;
            ActionMenuBottomSheetFragment.show(SharedToMeFragment.this, parent != null ? parent : node, node,
                    item.getPermission(), lock, fromList, getMenuId(item.getType()));
        }
    };

    private int getMenuId(NodeDescriptor.Type type) {
        if (type == NodeDescriptor.Type.SHARED_FOLDER || type == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
            return R.menu.folder_action_menu;
        } else if (type == NodeDescriptor.Type.SHARED_LIST) {
            return R.menu.list_action_menu_shared;
        }
        return R.menu.file_action_menu;
    }

    @OnClick(R.id.fab)
    void onClickFab() {
        NodeDescriptor opened = presenter.getOpenedNode();
        if (opened != null) {
            FabSubmenuFragment.newInstance(opened).show(getChildFragmentManager(), FabSubmenuFragment.class.getSimpleName());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The files tab inflates the same page menu; the shown page sets its items.
        if (menu.findItem(R.id.files_fragment_menu__paste) == null) {
            inflater.inflate(R.menu.files_fragment_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem paste = menu.findItem(R.id.files_fragment_menu__paste);
        if (paste != null && isPageShown()) {
            DSharedNodeItem opened = presenter.getOpenedItem();
            paste.setVisible(pasteNodeHolder.hasNode() && opened != null
                    && opened.getType() != NodeDescriptor.Type.SHARED_LIST && opened.canEdit());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.files_fragment_menu__paste) {
            NodeDescriptor node = pasteNodeHolder.getNode();
            if (node != null) {
                if (pasteNodeHolder.isMove()) {
                    presenter.move(node);
                } else {
                    presenter.copy(node);
                }
                pasteNodeHolder.clearNode();
                updateActionMenu();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This page and the home tab holding it are the ones shown.
     */
    private boolean isPageShown() {
        return isResumed() && getUserVisibleHint() && getParentFragment().getUserVisibleHint();
    }

    @Override
    public boolean onBackPressed() {
        return presenter.back();
    }

    private void updateScreen() {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Nullable
    private DSharedNodeItem findItem(NodeDescriptor descriptor) {
        if (mAdapter == null || descriptor == null || descriptor.getId() == null) {
            return null;
        }
        for (DSharedNodeItem item : mAdapter.getItems()) {
            if (descriptor.getId().equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private void reload() {
        presenter.loadData();
    }

    @Override
    public void showLoading() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFAB() {
        mFab.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFAB() {
        mFab.setVisibility(View.GONE);
    }

    @Override
    public void updateActionMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showContent(List<DSharedNodeItem> list, DSharedNodeItem item) {
        mProgressBar.setVisibility(View.INVISIBLE);
        mRefreshLayout.setRefreshing(false);
        if (list != null) {
            mAdapter = new SharedNodeAdapter(list, mAdapterListener);
            mRecyclerView.setAdapter(mAdapter);
        }
        mEmptyTv.setText(mEmptyText);
        updateScreen();
    }

    @Override
    public void onActionMenuAction(Event.ActionMenuEvent event) {
        // A row of this page sends the opened node as parent, or at the top the row's own node.
        NodeDescriptor opened = presenter.getOpenedNode();
        if (isPageShown() && event.getParent() != null
                && event.getParent().getTag().equals((opened != null ? opened : event.getNode()).getTag())) {
            MenuHelper.onMenuItemClick(event, this, pasteNodeHolder, mNodeInteractor, cloudStoragesInteractor);
            updateActionMenu();
        }
    }

    @Override
    public void onNodeAddEvent(DSharedNodeItem item) {
        if (mAdapter != null && item != null && findItem(item.getNodeEntity()) == null) {
            mAdapter.getItems().add(0, item);
            mAdapter.notifyItemInserted(0);
            updateScreen();
        }
    }

    @Override
    public void onNodeUnqued(NodeDescriptor pendingNode) {
        reload();
    }

    @Override
    public void onDownloadStart(NodeDescriptor node) {
        ToastHelper.show(R.string.download_file_state_downloading);
    }

    @Override
    public void onDownloadComplete(NodeDescriptor node, String cacheId, boolean set) {
        if (set && cacheId != null) {
            helper.openFile(getActivity(), node.getName(), cacheId);
        }
    }

    @Override
    public void onNodeOnDevice(NodeDescriptor node) {
        reload();
    }

    @Override
    public void onNodeDeleteEvent(NodeDescriptor nodeDescriptor) {
        DSharedNodeItem item = findItem(nodeDescriptor);
        if (item != null) {
            int position = mAdapter.getItems().indexOf(item);
            mAdapter.getItems().remove(position);
            mAdapter.notifyItemRemoved(position);
            updateScreen();
        }
    }

    @Override
    public void onNodeMoveEvent(NodeDescriptor sourceNodeDescriptor, NodeDescriptor targetNodeDescriptor, String taskId) {
        reload();
    }

    @Override
    public void onNodeCopyEvent(NodeDescriptor sourceNodeDescriptor, NodeDescriptor targetNodeDescriptor, String taskId) {
        reload();
    }

    @Override
    public void onNodeRenameEvent(NodeDescriptor oldNodeDescriptor, NodeEntity renamedNode) {
        DSharedNodeItem item = findItem(oldNodeDescriptor);
        if (item != null) {
            item.getNodeEntity().setName(renamedNode.getName());
            mAdapter.notifyItemChanged(mAdapter.getItems().indexOf(item));
        }
    }

    @Override
    public void cancelTask(INotificationMessage message) {
        TaskCanceller.cancel(getActivity(), message);
    }

    @Override
    public void showError(Throwable throwable, String owner) {
        Timber.e(throwable, "Shared to me load failed for %s", owner);
        mProgressBar.setVisibility(View.INVISIBLE);
        mRefreshLayout.setRefreshing(false);
        mEmptyTv.setText(R.string.notification_file_unavailable);
        updateScreen();
    }
}
