package com.meltavex.storage2.presentation.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.view.dialogs.VerifyPinDialogFragement;
import com.meltavex.storage.view.menu.MenuHelper;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DFileItem;
import com.meltavex.storage2.presentation.item.DFolderItem;
import com.meltavex.storage2.presentation.item.DListItem;
import com.meltavex.storage2.presentation.item.Displayable;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.presenter.FilesPresenter;
import com.meltavex.storage2.presentation.utils.Helper;
import com.meltavex.storage2.presentation.utils.TaskCanceller;
import com.meltavex.storage2.presentation.view.base.BaseActivityView;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.dialog.CreateFolderDialog;
import com.meltavex.storage2.presentation.view.dialog.GrantSdCardPermissionDialog;
import com.meltavex.storage2.presentation.view.home.fab_menu.FabSubmenuFragment;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * One folder or list of a storage: its nodes page by page, their action menus, the add button,
 * paste of a copied or cut node, and the node events of the whole app that touch this folder.
 */
public class FilesFragment extends MvpFragment<FilesView, FilesPresenter> implements FilesView {

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final int NEXT_PAGE_THRESHOLD = 5;

    /**
     * The parent that stacks a new files screen for each opened folder or list.
     */
    public interface OpenNodeListener {
        void openNode(@NonNull NodeDescriptor nodeDescriptor);
    }

    @Inject
    NodeInteractor mNodeInteractor;
    @Inject
    RxBus rxBus;
    @Inject
    Helper helper;
    @Inject
    PasteNodeHolder pasteNodeHolder;
    @Inject
    CloudStoragesInteractor cloudStoragesInteractor;
    @Inject
    TitleHolder mTitleHolder;

    @BindView(R.id.fragment_files_data_recycler_view)
    RecyclerView mDataRecyclerView;
    @BindView(R.id.manage_tab_fragment__empty_message__text_view)
    TextView mEmptyMessage;
    @BindView(R.id.manage_tab_fragment__empty__swipe_refresh_layout)
    SwipeRefreshLayout mEmptyRefresh;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mListRefresh;
    @BindView(R.id.manage_tab_fragment__empty_background__image_view)
    ImageView mEmptyBackground;
    @BindView(R.id.fab)
    FloatingActionButton mFab;

    private ParcelableNodeDescriptor mNode;
    private FastItemAdapter<IItem> mAdapter;
    private Unbinder mUnbinder;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    // The rows kept while the search is open, every row kept since it opened, and its query
    // (null while it is closed).
    private final List<Displayable> mSearchItems = new ArrayList<>();
    private final Set<Displayable> mKeptRows = Collections.newSetFromMap(new IdentityHashMap<>());
    private String mQuery;
    // The lists screen shows the stored lists again each time a pull has stored them.
    private final ContentObserver mListsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            getPresenter().loadFirstPage(false);
        }
    };

    public static FilesFragment newInstance(@NonNull NodeDescriptor nodeDescriptor) {
        FilesFragment fragment = new FilesFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(nodeDescriptor));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNode = getArguments().getParcelable(ARG_NODE_DESCRIPTOR);
        ((BaseActivityView<?>) getActivity()).getActivityComponent()
                .plusFragmentComponent(new FragmentModule())
                .inject(this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        initList();
        mEmptyRefresh.setOnRefreshListener(() -> getPresenter().refreshAll(getActivity()));
        mListRefresh.setOnRefreshListener(() -> getPresenter().refreshAll(getActivity()));
        mTitleHolder.setTitle(mNode.getName(), mNode.isRoot());
        getPresenter().initEvents();
        subscribeActionMenuEvent();
        getPresenter().loadFirstPage(true);
        if (mNode.isRoot() && mNode.getType() == NodeDescriptor.Type.ONLINE_LIST) {
            // The lists screen pulls the server's lists once when it opens.
            getActivity().getContentResolver().registerContentObserver(FileDBMetaData.LIST_URI, false, mListsObserver);
            Controller.getInstance().refreshLists(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        mCompositeDisposable.clear();
        getActivity().getContentResolver().unregisterContentObserver(mListsObserver);
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @NonNull
    @Override
    public FilesPresenter createPresenter() {
        return new FilesPresenter(mNode, mNodeInteractor, rxBus, helper, cloudStoragesInteractor);
    }

    @SuppressWarnings("unchecked")
    private void initList() {
        mAdapter = new FastItemAdapter<>();
        mAdapter.withOnClickListener((v, adapter, item, position) -> {
            openItem((Displayable) item);
            return true;
        });
        mAdapter.withEventHook(new ClickEventHook<IItem>() {
            @Nullable
            @Override
            public View onBind(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DFileItem.ViewHolder) {
                    return ((DFileItem.ViewHolder) viewHolder).menu;
                } else if (viewHolder instanceof DFolderItem.ViewHolder) {
                    return ((DFolderItem.ViewHolder) viewHolder).menu;
                } else if (viewHolder instanceof DListItem.ViewHolder) {
                    return ((DListItem.ViewHolder) viewHolder).menu;
                }
                return null;
            }

            @Override
            public void onClick(View v, int position, com.mikepenz.fastadapter.FastAdapter<IItem> fastAdapter, IItem item) {
                openMenu((Displayable) item);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mDataRecyclerView.setLayoutManager(layoutManager);
        mDataRecyclerView.setAdapter(mAdapter);
        mDataRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition()
                        >= mAdapter.getItemCount() - NEXT_PAGE_THRESHOLD) {
                    getPresenter().loadNextPage();
                }
            }
        });
    }

    private void openItem(Displayable item) {
        NodeEntity entity = NodeEntity.fromDisplayable(item);
        if (entity == null) {
            return;
        }
        if (item instanceof DFolderItem || item instanceof DListItem) {
            Fragment parent = getParentFragment();
            if (parent instanceof OpenNodeListener) {
                ((OpenNodeListener) parent).openNode(entity);
            }
        } else {
            mCompositeDisposable.add(helper.openFile(entity.getId(), mNode, entity.getName(), getActivity()));
        }
    }

    private void openMenu(Displayable item) {
        NodeEntity entity = NodeEntity.fromDisplayable(item);
        if (entity == null) {
            return;
        }
        boolean lock = item instanceof DFileItem
                && ((DFileItem) item).getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED
                || item instanceof DFolderItem
                && ((DFolderItem) item).getPinLockStatus() == NodeDescriptor.PinLockStatus.LOCKED;
        ActionMenuBottomSheetFragment.show(this, mNode, entity, item.getPermission(), lock,
                mNode.getType() == NodeDescriptor.Type.ONLINE_LIST, item.getMenuId());
    }

    /**
     * Menu choices come back over the bus; only the screen showing this folder acts on them.
     */
    private void subscribeActionMenuEvent() {
        mCompositeDisposable.add(rxBus.subscribe(Event.ActionMenuEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> isResumed() && event.getParent() != null
                        && event.getParent().getTag().equals(mNode.getTag()))
                .subscribe(event -> {
                    // The options menu (which would close an open search) is refreshed only when
                    // a Copy or Move changes what Paste offers.
                    boolean held = pasteNodeHolder.hasNode();
                    MenuHelper.onMenuItemClick(event, this, pasteNodeHolder, mNodeInteractor, cloudStoragesInteractor);
                    if (pasteNodeHolder.hasNode() != held) {
                        getActivity().invalidateOptionsMenu();
                    }
                }, e -> Timber.e(e, "Action menu event failed")));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.files_fragment_menu, menu);
        initSearchMenu(menu);
    }

    /**
     * The shown list is kept each time the search opens, and every query filters that full list;
     * a reload while it is open replaces the kept list, and a next page or an added row joins it;
     * an empty query before that leaves the list as it is.
     */
    @SuppressWarnings("unchecked")
    private void initSearchMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.action_search);
        search.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mSearchItems.clear();
                mSearchItems.addAll((List) mAdapter.getAdapterItems());
                mKeptRows.clear();
                mKeptRows.addAll(mSearchItems);
                mQuery = "";
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mQuery = null;
                mKeptRows.clear();
                return true;
            }
        });
        ((SearchView) search.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (s.isEmpty() && mSearchItems.isEmpty()) {
                    mEmptyMessage.setText(R.string.empty_folder_message);
                    return false;
                }
                if (mQuery != null) {
                    mQuery = s;
                }
                getPresenter().filtration(s, mSearchItems);
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem paste = menu.findItem(R.id.files_fragment_menu__paste);
        if (paste != null) {
            paste.setVisible(pasteNodeHolder.hasNode() && mNode.isFolder());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.files_fragment_menu__paste) {
            paste();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void paste() {
        NodeDescriptor node = pasteNodeHolder.getNode();
        if (node == null) {
            return;
        }
        // Refuses a destination equal to the folder being pasted or inside it.
        if (node.isFolder() && isInside(node)) {
            Toast.makeText(getActivity(), R.string.cannot_copy_folder_into_itself, Toast.LENGTH_SHORT).show();
            return;
        }
        if (pasteNodeHolder.isMove()) {
            getPresenter().move(node, mNode);
        } else {
            getPresenter().copy(node, mNode);
        }
        pasteNodeHolder.clearNode();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * True when the open folder is the given folder or lies somewhere below it.
     */
    private boolean isInside(NodeDescriptor folder) {
        for (String id = mNode.getId(); id != null; ) {
            if (id.equals(folder.getId())) {
                return true;
            }
            FolderVO parent = Controller.getInstance().getFolderById(id);
            id = parent != null ? parent.parentId : null;
        }
        return false;
    }

    @OnClick(R.id.fab)
    void onClickFab() {
        if (mNode.getType() == NodeDescriptor.Type.ATA_LOCAL) {
            getPresenter().verfiyExternalSdCard(mNode);
        } else {
            FabSubmenuFragment.newInstance(mNode).show(getChildFragmentManager(), FabSubmenuFragment.class.getSimpleName());
        }
    }

    private void updateScreen() {
        boolean empty = mAdapter.getAdapterItemCount() == 0;
        mDataRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyRefresh.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Nullable
    private Displayable findItem(String id) {
        return findItem(id, mAdapter.getAdapterItems());
    }

    @Nullable
    private Displayable findItem(String id, List<?> items) {
        for (Object item : items) {
            if (item instanceof Displayable && id != null && id.equals(((Displayable) item).getId())) {
                return (Displayable) item;
            }
        }
        return null;
    }

    private void removeItem(String id) {
        Displayable item = findItem(id, mQuery != null ? mSearchItems : mAdapter.getAdapterItems());
        if (item != null) {
            mSearchItems.remove(item);
            int position = mAdapter.getAdapterPosition(item);
            if (position >= 0) {
                mAdapter.remove(position);
            }
            updateScreen();
        }
    }

    private void setQueueState(NodeDescriptor descriptor, int queueState) {
        Displayable item = findItem(descriptor.getId(), mQuery != null ? mSearchItems : mAdapter.getAdapterItems());
        if (item instanceof DFileItem) {
            ((DFileItem) item).setQueueState(queueState);
        } else if (item instanceof DFolderItem) {
            ((DFolderItem) item).setQueueState(queueState);
        } else if (item instanceof DListItem) {
            ((DListItem) item).setQueueState(queueState);
        } else {
            return;
        }
        int position = mAdapter.getAdapterPosition(item);
        if (position >= 0) {
            mAdapter.notifyAdapterItemChanged(position);
        }
    }

    private boolean isThisFolder(NodeDescriptor descriptor) {
        return descriptor != null && descriptor.getId() != null && descriptor.getId().equals(mNode.getId());
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        if (mAdapter.getAdapterItemCount() == 0) {
            mEmptyRefresh.setVisibility(View.VISIBLE);
            mEmptyRefresh.setRefreshing(true);
        }
    }

    @Override
    public void showContent() {
        mEmptyRefresh.setRefreshing(false);
        mEmptyMessage.setText(R.string.empty_folder_message);
        updateScreen();
        fillSearch();
    }

    /**
     * While the search is open, matches that show the list's end can't be scrolled to ask for the
     * next page, so it is asked for here once they are laid out, until no page is left (a page past
     * the end fails, an empty folder's is empty; an ATA_LOCAL folder, whole in every page, is not).
     */
    private void fillSearch() {
        RecyclerView list = mDataRecyclerView;
        list.post(() -> {
            if (mQuery != null && mNode.getType() != NodeDescriptor.Type.ATA_LOCAL
                    && ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition()
                    >= mAdapter.getItemCount() - NEXT_PAGE_THRESHOLD) {
                getPresenter().loadNextPage();
            }
        });
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        Timber.e(e, "Loading of %s failed", mNode.getId());
        mEmptyRefresh.setRefreshing(false);
        mEmptyMessage.setText(R.string.notification_file_unavailable);
        updateScreen();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(List<Displayable> data) {
        // While the search is open, a reload (new rows, not filtered from kept ones) is kept and
        // shown filtered.
        if (mQuery != null && (data.isEmpty() || !mKeptRows.contains(data.get(0)))) {
            mSearchItems.clear();
            mSearchItems.addAll(data);
            mKeptRows.addAll(data);
            getPresenter().filtration(mQuery, mSearchItems);
            return;
        }
        mAdapter.set(new ArrayList<IItem>((List) data));
    }

    @Override
    public void loadData(boolean pullToRefresh) {
        getPresenter().loadFirstPage(pullToRefresh);
    }

    @Override
    public void hideProgressBar() {
        ((BaseActivityView<?>) getActivity()).hideLoading();
    }

    @Override
    public void showProgressBar() {
        ((BaseActivityView<?>) getActivity()).showLoading();
    }

    @Override
    public void setNextPage(List<Displayable> data) {
        // An empty page (an empty folder's) ends the search's asking for pages.
        if (!data.isEmpty()) {
            addRows(data, false);
        }
    }

    /**
     * Adds rows at the top or the end of the list; while the search is open they join the kept
     * rows instead, and the list shows those filtered by the query.
     */
    @SuppressWarnings("unchecked")
    private void addRows(List<Displayable> rows, boolean top) {
        if (mQuery != null) {
            mSearchItems.addAll(top ? 0 : mSearchItems.size(), rows);
            mKeptRows.addAll(rows);
            getPresenter().filtration(mQuery, mSearchItems);
            return;
        }
        if (top) {
            mAdapter.add(0, new ArrayList<IItem>((List) rows));
        } else {
            mAdapter.add(new ArrayList<IItem>((List) rows));
        }
        updateScreen();
    }

    @Override
    public void showNextPageError(Throwable e) {
        Timber.e(e, "Next page of %s failed", mNode.getId());
    }

    @Override
    public void showEmptyScreen(int id) {
        mAdapter.clear();
        mEmptyRefresh.setRefreshing(false);
        mEmptyMessage.setText(id);
        updateScreen();
        fillSearch();
    }

    @Override
    public void showMenuBottomSheet(NodeDescriptor descriptor, int screenType, boolean empty, boolean staredActivated, int menuId) {
        ActionMenuBottomSheetFragment.show(this, mNode, descriptor, descriptor.getPermission(), false, false, menuId);
    }

    @Override
    public void showGrantSdCardPermissionPopup() {
        GrantSdCardPermissionDialog.show(this);
    }

    @Override
    public void showPinDialog(NodeDescriptor descriptor) {
        VerifyPinDialogFragement.show(getActivity(), descriptor, 0);
    }

    @Override
    public void onNodeCopyEvent(NodeDescriptor node, NodeDescriptor destination, String taskId) {
        // The copy is made on the server only, so the open folder is fetched from there again.
        if (isThisFolder(destination)) {
            getPresenter().refreshAll(getActivity());
        }
    }

    @Override
    public void onNodeMoveEvent(NodeDescriptor node, NodeDescriptor destination, String taskId) {
        // A move into or out of Dropbox or Drive is made on the servers only and leaves the device's
        // tables as they were, so they are fetched again (as after a copy).
        if (isThisFolder(destination) && (destination.getType() == NodeDescriptor.Type.DROPBOX
                || destination.getType() == NodeDescriptor.Type.DRIVE || node.getType() == NodeDescriptor.Type.DROPBOX
                || node.getType() == NodeDescriptor.Type.DRIVE)) {
            getPresenter().refreshAll(getActivity());
        } else if (isThisFolder(destination)) {
            getPresenter().loadFirstPage(false);
        } else {
            removeItem(node.getId());
        }
    }

    @Override
    public void onNodeDeleteEvent(NodeDescriptor temporaryNode) {
        removeItem(temporaryNode.getId());
    }

    @Override
    public void onListDeleteEvent(String id) {
        removeItem(id);
    }

    @Override
    public void onNodeAddEvent(Displayable temporaryNode) {
        if (temporaryNode != null && findItem(temporaryNode.getId(),
                mQuery != null ? mSearchItems : mAdapter.getAdapterItems()) == null) {
            addRows(Collections.singletonList(temporaryNode), true);
        }
    }

    @Override
    public void onNodeOnDevice(NodeDescriptor descriptor) {
        setQueueState(descriptor, LocalConstant.QUEUE_STATE_QUEUED);
    }

    @Override
    public void onNodeShareEvent(NodeDescriptor nodeDescriptor) {
        Displayable item = findItem(nodeDescriptor.getId());
        if (item instanceof DFileItem) {
            ((DFileItem) item).setShared(true);
        } else if (item instanceof DFolderItem) {
            ((DFolderItem) item).setShared(true);
        } else if (item instanceof DListItem) {
            ((DListItem) item).setShared(true);
        } else {
            return;
        }
        mAdapter.notifyAdapterItemChanged(mAdapter.getAdapterPosition(item));
    }

    @Override
    public void onNodeUnqued(NodeDescriptor nodeDescriptor) {
        setQueueState(nodeDescriptor, LocalConstant.QUEUE_STATE_UNQUEUED);
    }

    @Override
    public void showCreateFolderPopup() {
        CreateFolderDialog.show(this, mNode);
    }

    @Override
    public void stopRefreshing() {
        if (mEmptyRefresh != null) {
            mEmptyRefresh.setRefreshing(false);
        }
        if (mListRefresh != null) {
            mListRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onURLLinkCreatedEvent(String url) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_link), url));
        Toast.makeText(getActivity(), url, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNodeRenameEvent(NodeDescriptor oldNode, NodeEntity entity) {
        Displayable item = findItem(oldNode.getId(), mQuery != null ? mSearchItems : mAdapter.getAdapterItems());
        if (item instanceof DFileItem) {
            ((DFileItem) item).setId(entity.getId());
            ((DFileItem) item).setName(entity.getName());
        } else if (item instanceof DFolderItem) {
            ((DFolderItem) item).setId(entity.getId());
            ((DFolderItem) item).setName(entity.getName());
        } else if (item instanceof DListItem) {
            ((DListItem) item).setId(entity.getId());
            ((DListItem) item).setName(entity.getName());
        } else {
            return;
        }
        int position = mAdapter.getAdapterPosition(item);
        if (position >= 0) {
            mAdapter.notifyAdapterItemChanged(position);
        }
        if (mQuery != null) {
            getPresenter().filtration(mQuery, mSearchItems);
        }
    }

    @Override
    public void onDownloadStart(NodeDescriptor descriptor) {
        Toast.makeText(getActivity(), R.string.download_file_state_downloading, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateNodeEvent(NodeDescriptor descriptor, NodeEntity entity) {
        if (isThisFolder(descriptor)) {
            getPresenter().loadFirstPage(false);
        }
    }

    @Override
    public void onDeleteFromTrashEvent(NodeDescriptor descriptor) {
        removeItem(descriptor.getId());
    }

    @Override
    public void onRestoreFromTrashEvent(NodeDescriptor descriptor) {
        removeItem(descriptor.getId());
    }

    @Override
    public void onDownloadComplete(NodeDescriptor descriptor, String path, boolean isOpenFile) {
        setQueueState(descriptor, LocalConstant.QUEUE_STATE_QUEUED);
        if (isOpenFile && path != null) {
            helper.openFile(getActivity(), descriptor.getName(), path);
        }
    }

    @Override
    public void cancelTask(INotificationMessage message) {
        TaskCanceller.cancel(getActivity(), message);
    }
}
