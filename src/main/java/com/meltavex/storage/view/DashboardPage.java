/*
 * Shows one tab of a file-storage dashboard as a fragment that switches between a scrolling item
 * list and an empty or message view. A PageMediator owns the item list and the navigation state.
 * This page forwards clicks, menu choices and confirmed dialog results to that mediator or to
 * static helpers, then redraws. A LoaderManager loader with id 0 loads the data. Its result
 * reaches loadFinished, which swaps the items, restores the highlighted start item, rebuilds the
 * adapter and refreshes the title, tabs, floating button and sort menu. The hosting activity must
 * be a DashboardPager that also implements IPageListener.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.asynctasks.I2FItemCallBack;
import com.meltavex.storage.asynctasks.I2FServiceCallBack;
import com.meltavex.storage.asynctasks.LoadSharedObjectsAsyncTask;
import com.meltavex.storage.asynctasks.RotationSaveTask;
import com.meltavex.storage.asynctasks.ShareObjectPostTask;
import com.meltavex.storage.asynctasks.TwoFactorConfigTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.ViewTypeHelper;
import com.meltavex.storage.helpers.mime.AudioMimeComparator;
import com.meltavex.storage.helpers.mime.DocumentMimeComparator;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.mime.PictureMimeComparator;
import com.meltavex.storage.helpers.mime.VideoMimeComparator;
import com.meltavex.storage.model.po.ShareUserPO;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.StorageDeviceVO;
import com.meltavex.storage.model.vo.TTLPlusVO;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.view.adapters.DetailedRecyclerAdapter;
import com.meltavex.storage.view.adapters.EmptyPageViewAdapter;
import com.meltavex.storage.view.adapters.GridRecyclerViewAdapter;
import com.meltavex.storage.view.adapters.OpusRecyclerViewBaseAdapter;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.OpusRecyclerViewBaseHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.adapters.items.PinHostItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.PropertyInfoDialog;
import com.meltavex.storage.view.loaders.DataLoader;
import com.meltavex.storage.view.mediators.IMenuMediator;
import com.meltavex.storage.view.mediators.PageMediator;
import com.meltavex.storage.view.mediators.UpdateMediator;
import com.meltavex.storage.view.menu.ActionSortType;
import com.meltavex.storage.view.menu.ActionType;
import com.meltavex.storage.view.menu.ActionsMenu;
import com.meltavex.storage.view.menu.ICopyRightNotice;
import com.meltavex.storage.view.menu.MenuHelper;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage.view.pages.IPageListener;
import com.meltavex.storage.view.recyclerViewManagers.NpaGridLayoutManager;
import com.meltavex.storage.view.recyclerViewManagers.OpusWrappLinearLayoutManager;
import com.meltavex.storage.view.renderer.OpusPermission;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment serves as its own loader callback, item click and long-click listener, and update
 * receiver. Mediators and adapters get "this" as their listener, so each event comes back to the
 * methods below.
 */
public class DashboardPage extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<AppItem>>, IUpdatable, OpusRecyclerViewBaseHolder.OpusItemClickListener, OpusRecyclerViewBaseHolder.OpusItemLongClickListener, IMenuMediator {

    /**
     * The root inflated by inflateView. It is public so other classes can reach it, and initView
     * looks up every child view from it.
     */
    public View view;
    protected DashboardPager mPager;
    protected PageMediator mMediator;
    protected RecyclerView mRecyclerView;
    /**
     * Built once by initEmptyAdapter and reused. It stays null until the first initAdapter call
     * that finds no items.
     */
    protected EmptyPageViewAdapter mEmptyAdapter = null;
    protected OpusRecyclerViewBaseAdapter mRecyclerAdapter;
    protected IPageListener mPageListener;
    protected AppItem mSelectedListItem;
    /**
     * Resource ids of the messages the empty adapter starts with. At first it holds only the
     * loading text, and showMessageView swaps that text later.
     */
    protected int[] mEmptyMsgList = {R.string.load};
    protected UpdateMediator mUpdateMediator;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RecyclerView mEmptyRecyclerView;
    /**
     * True from the time a load or mediator progress starts until loadFinished or
     * onProgressBarHide. While it is true the empty view shows a loading or initialization text,
     * and a tap on an item cancels the running load.
     */
    protected boolean mIsLoading = false;
    /**
     * Receives callbacks from the mediator. The progress show and hide callbacks set mIsLoading
     * first and then redraw, because showMessageView reads that flag to choose its message.
     */
    protected PageMediator.Listener mediatorListener = new PageMediator.Listener() {
        @Override
        public void onSelectedListItem(AppItem item) {
            setSelectedListItem(item);
        }

        @Override
        public void onProgressBarShow() {
            mIsLoading = true;
            updateScreenView();
            updateProgressBar();
        }

        @Override
        public void onProgressBarHide() {
            mIsLoading = false;
            updateScreenView();
            updateProgressBar();
        }

        @Override
        public void restartLoader() {
            runLoader();
        }

        @Override
        public void notifyDataSetChanged() {
            notifyAdapterSetChanged();
        }
    };
    /**
     * Receives the choice made in the long-press action menu. The page-level handler runs first,
     * then the id-specific steps here, and MenuMediator.takeActionMenu runs for every id at the
     * end.
     */
    public ActionsMenu.Listener actionsMenuListener = new ActionsMenu.Listener() {
        @Override
        public void onItemSelected(int id) {
            // While a list is open, queue and add-to-list actions first clear the mediator's lists
            // through setLists(null).
            if (mMediator.getOpenedList() != null && (id == R.id.action_queue_on_device || id == R.id.action_queue_remove_queued || id == R.id.action_add_to_list)) {
                mMediator.setLists(null);
            }
            onSelectLongTouchMenuItem(id);

            // A copy stores the name of the folder-tree dialog as the launch activity value.
            // onItemClick later stores the pager's name in the same way.
            if (id == R.id.action_file_copy) {
                SharedPreferencesHelper.getInstance().saveLaunchActivityValue("com.meltavex.storage.view.dialogs.FolderTreeView");
            } else if (id == R.id.action_dropbox_file_view) {
                mMediator.openItem(mSelectedListItem);
            } else if (id == R.id.action_dropbox_node_cut) {
                // Cut keeps the selected Dropbox node and the open account in the shared bundle,
                // so a later paste can copy from that source.
                OpusStorageBundle.getInstance().setDropboxNode(ItemHelper.getDropboxNode(mSelectedListItem));
                OpusStorageBundle.getInstance().setDropboxAccount(mMediator.getOpenedDropboxAccount());
            } else if (id == R.id.action_dropbox_file_download) {
                mMediator.downloadItem(mSelectedListItem);
            } else if (id == R.id.action_dropbox_account_unmount) {
                mMediator.dropboxAccountUnmount(mSelectedListItem);
            } else if (id == R.id.action_google_drive_account_unmount) {
                mMediator.googleDriveAccountUnmount(mSelectedListItem);
            } else if (id == R.id.action_google_drive_file_download) {
                mMediator.downloadItem(mSelectedListItem);
            } else if (id == R.id.action_google_drive_open_in_google_docs) {
                mMediator.openDocumentByGoogleDocs(mSelectedListItem);
            } else if (id == R.id.action_show_grant_sdcard_permission_dialog) {
                AnalyticsHelper.logEvent("Launch grant write permission dialog", "Grand Write Permission");
                DialogBuilder.showGrantSdCardPermissionDialog(mPager);
            } else if (id == R.id.action_google_drive_node_cut) {
                // The Google Drive cut keeps the account and the node in the shared bundle, the
                // same way the Dropbox cut does.
                OpusStorageBundle.getInstance().setDriveAccount(mMediator.getOpenedDriveAccount());
                OpusStorageBundle.getInstance().setDriveNode(ItemHelper.getGoogleDriveNode(mSelectedListItem));
            } else if (id == R.id.action_file_property) {
                // The property dialog is kept in a field so updateScreenView can refresh its video
                // conversion state and dismissPropertyDialog can close it.
                dialog = DialogBuilder.showFilePropertyDialog(mPager, mSelectedListItem);
            }

            MenuMediator.takeActionMenu(mPager, mSelectedListItem, id);
            // After every action the options menu is rebuilt and the pager is told to refresh,
            // because paste and create-folder visibility can change.
            mPager.supportInvalidateOptionsMenu();
            mPager.notifyData();
        }

        @Override
        public void onCancel() {
            clearAnimationItem();
            mPager.notifyData();
        }
    };
    /**
     * The comparator last given to setMime. The queue actions read its type, and queued() receives
     * it directly.
     */
    private IFileMimeComparator mComparator;

    private Constant.FileFilter mFileFilter;
    private int mLongClickActionId;
    private RecyclerView.LayoutManager mLayoutManager;
    private int mPageType;
    private ActionsMenu mMenu;
    private String mSort;
    /**
     * The position of the highlighted start item, where -1 means none. setSelectedItem sets it and
     * scrollToAnimationItem reads it.
     */
    private int mAnimationIndex = -1;
    private Handler mHandler;
    private LinearLayout mPlaceholderBg;
    /**
     * The screen name for analytics. setPageType sets it and setPageMime overwrites it, so the
     * filter's name wins when both run.
     */
    private String mScreenName = "";
    /**
     * Rebuilds the adapter when the grid or list view type changes. addListeners registers it and
     * close unregisters it.
     */
    private ViewTypeHelper.Listener viewTypeListener = new ViewTypeHelper.Listener() {
        @Override
        public void onTypeChange() {
            initAdapter();
        }
    };
    private PropertyInfoDialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The cast is checked so that a host without IPageListener fails with a readable
            // message instead of a bare ClassCastException.
            mPageListener = (IPageListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IPageListener");
        }

        mPager = (DashboardPager) getActivity();

        setHasOptionsMenu(true);
        mHandler = new Handler();

        initMediators();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // The class loader is set so the Parcelable StartPO can be unmarshalled from the
            // Bundle.
            bundle.setClassLoader(StartPO.class.getClassLoader());
            // setPageType runs before setPageMime. For example, page type 2 with filter PHOTO
            // first sets "$ MY CLOUD" and a FileMimeComparator, and then it ends with "$ PHOTOS"
            // and a PictureMimeComparator.
            setPageType(bundle.getInt(Constant.PAGE_TYPE));
            setPageMime((Constant.FileFilter) bundle.getSerializable(Constant.FILE_FILTER));
            // setStartPO applies the StartPO only when its page type equals the mediator's, so a
            // start target meant for another tab is dropped.
            setStartPO(bundle.<StartPO>getParcelable("start_po"));
        }

        // A StartPO in the saved state is applied after the one in the arguments, so it replaces
        // it on re-creation.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(StartPO.class.getClassLoader());
            setStartPO(savedInstanceState.<StartPO>getParcelable("start_po"));
        }

        MeltaVexApplication.get(mPager).appComponent().inject(this);

        // The view must be inflated before initAdapter, which uses the two recycler views, and
        // before init, which announces the page to the host.
        initView(inflater, container);
        initAdapter();
        init();

        return view;
    }

    /**
     * Stops any refresh spinner and disables swipe-to-refresh while the page is paused. The scroll
     * listener or setSwipeRefreshLayoutEnable turns the swipe back on later.
     */
    public void onPause() {
        super.onPause();
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setEnabled(false);
            mRefreshLayout.destroyDrawingCache();
            mRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem dropboxAddMenu = menu.findItem(R.id.pager_menu_dropbox_add);

        if (dropboxAddMenu != null && isShowRootFolders() && mMediator != null && !mMediator.isDropboxAccounts() && !isOpenedPinnedFolder() && !mMediator.isOpenedGoogleDriveAccount()) {
            dropboxAddMenu.setVisible(true);
        } else if (dropboxAddMenu != null) {
            dropboxAddMenu.setVisible(false);
        }

        MenuItem googleDriveMenu = menu.findItem(R.id.pager_menu_google_drive_add);

        if (googleDriveMenu != null && isShowRootFolders() && mMediator != null && !mMediator.isGoogleDriveAccounts() && !isOpenedPinnedFolder() && !mMediator.isOpenedDropboxAccount()) {
            googleDriveMenu.setVisible(true);
        } else if (googleDriveMenu != null) {
            googleDriveMenu.setVisible(false);
        }
    }

    /**
     * Maps the page type to a title and an analytics screen name: 1 is queued, 2 is my cloud, 3 is
     * lists and 4 is contacts. Types 2 to 4 install a FileMimeComparator. Type 1 and unknown types
     * keep the comparator they have, and unknown types pass title id 0 to the mediator.
     */
    public void setPageType(int pageType) {
        if (mPager != null) {
            mPageType = pageType;
            int titleId = 0;
            switch (pageType) {
                case 1:
                    titleId = R.string.queued;
                    mScreenName = mPager.getClass().getName() + "$ ON DEVICE";
                    break;
                case 2:
                    titleId = R.string.my_cloud;
                    mScreenName = mPager.getClass().getName() + "$ MY CLOUD";
                    setMime(new FileMimeComparator(mPager));
                    break;
                case 3:
                    titleId = R.string.lists;
                    mScreenName = mPager.getClass().getName() + "$ LISTS";
                    setMime(new FileMimeComparator(mPager));
                    break;
                case 4:
                    titleId = R.string.contacts;
                    mScreenName = mPager.getClass().getName() + "$ CONTACTS";
                    setMime(new FileMimeComparator(mPager));
                    break;
                default:
                    mScreenName = mPager.getClass().getName();
                    break;
            }
            mMediator.setTitle(titleId);
        }
    }

    /**
     * Maps the file filter to a screen name and a matching mime comparator, which also reaches the
     * mediator through setMime. ALL uses the same "$ MY CLOUD" name as page type 2.
     */
    public void setPageMime(Constant.FileFilter fileType) {
        if (mPager != null) {
            mFileFilter = fileType;

            switch (fileType) {
                case PHOTO:
                    mScreenName = mPager.getClass().getName() + "$ PHOTOS";
                    setMime(new PictureMimeComparator(mPager));
                    break;
                case MUSIC:
                    mScreenName = mPager.getClass().getName() + "$ MUSIC";
                    setMime(new AudioMimeComparator(mPager));
                    break;
                case VIDEO:
                    mScreenName = mPager.getClass().getName() + "$ VIDEO";
                    setMime(new VideoMimeComparator(mPager));
                    break;
                case DOCUMENT:
                    mScreenName = mPager.getClass().getName() + "$ DOCUMENTS";
                    setMime(new DocumentMimeComparator(mPager));
                    break;
                case ALL:
                    mScreenName = mPager.getClass().getName() + "$ MY CLOUD";
                    setMime(new FileMimeComparator(mPager));
                    break;
                default:
                    mScreenName = mPager.getClass().getName();
                    break;
            }
        }
    }

    public String getScreenName() {
        return mScreenName;
    }

    @Override
    public void fileItemDeleted(long dbid, long parentId) {
        if (mMediator.fileItemDeleted(dbid)) {
            updateScreenView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpdateMediator != null)
            mUpdateMediator.destroy();
        if (mMediator != null)
            mMediator.destroy();
    }

    @Override
    public void fileItemUpdated(long dbid, long parentId) {
        fileItemChanged(dbid);
    }

    @Override
    public void folderCountUpdate(long folderId) {
        mMediator.folderCountChange(folderId);
        updateScreenView();
    }

    /**
     * The page mediator is created first and the title initialised. The update mediator receives
     * this page as its IUpdatable, so the file and folder change callbacks below arrive through
     * it.
     */
    protected void initMediators() {
        mMediator = new PageMediator(mPager);
        mMediator.addListener(mediatorListener);
        mMediator.initTitle();
        mUpdateMediator = new UpdateMediator(mPager, this);
    }

    /**
     * The comparator is kept locally for the queue actions and is also given to the mediator,
     * which uses it for the data it holds.
     */
    public void setMime(IFileMimeComparator comparator) {
        this.mComparator = comparator;
        mMediator.setMime(comparator);
    }

    public void setContactType(int type) {
    }

    /**
     * Runs after the view and adapter exist. The host's onPageCreate is therefore called with a
     * page that is ready to draw.
     */
    public void init() {
        initMenu();
        addListeners();

        if (mPageListener != null) {
            mPageListener.onPageCreate(this);
        }
    }

    /**
     * When the mediator's back returns true, the page resets the sort type to 0, refreshes the
     * title and detaches its listeners through close. Otherwise it only redraws and rebuilds the
     * options menu. Either way it returns the mediator's answer.
     */
    public boolean back() {
        clearAnimationItem();
        if (mMediator.back()) {
            setSortType(0);
            updateTitle();
            close();
            return true;
        } else {
            updateScreenView();
            mPager.supportInvalidateOptionsMenu();
            return false;
        }
    }

    public void search(String query) {
        mMediator.search(query);
    }

    public void openFolder(String folderDbid) {
        mMediator.openFolder(folderDbid);
    }

    public void openList(String dbid) {
        mMediator.openList(dbid);
    }

    public void openFile(String dbid) {
        mMediator.openFile(dbid);
    }

    public void openNode(String id) {
        mMediator.openNode(id);
    }

    public void openSharedObject(String id) {
        mMediator.openSharedObject(id);
    }

    public boolean isOpenedPinnedFolder() {
        return mMediator.isOpenedHost() || mMediator.isOpeningPinFolder();
    }

    public boolean isOpenedExternalSdcard() {
        return mMediator.isOpenedExternalSdcard();
    }

    public boolean isOpenedDropboxAccount() {
        return mMediator.isOpenedDropboxAccount();
    }

    public boolean isOpenedDriveAccount() {
        return mMediator.isOpenedGoogleDriveAccount();
    }

    public void googleDriveAccountMount(final int requestCode, final int resultCode, final Intent data) {
        mMediator.googleDriveAccountMount(requestCode, resultCode, data);
    }

    /**
     * At the root the mediator drops the unmounted host from its items. Deeper in the tree, the
     * page leaves through clearAll and back only when the host that is open is the one that went
     * away.
     */
    public void hostUnmounted(String hostId) {

        if (mMediator != null) {
            if (isShowRootFolders()) {
                mMediator.hostUnmounted(hostId);
            } else {
                if (mMediator.isOpenedHost(hostId)) {
                    clearAll();
                    back();
                }
            }
            updateScreenView();
        }
    }

    /**
     * A newly mounted host only matters on the root level, where hosts are listed, so deeper pages
     * ignore it.
     */
    public void hostMounted() {
        if (mMediator != null && isShowRootFolders()) {
            mMediator.hostMounted();
            updateScreenView();
        }
    }

    public boolean isShowRootFolders() {
        return mMediator.isShowRootFolders();
    }

    private boolean isGridView() {
        return ViewTypeHelper.getInstance().isGridView();
    }

    /**
     * The page counts as initialised once onCreateView has created the mediator.
     */
    public boolean isInit() {
        return mMediator != null;
    }

    /**
     * Captures the current sort after the mediator initialises, so updateSort has a value to
     * compare against.
     */
    public void initPage() {
        if (mMediator != null) {
            mMediator.initPage();
            setSort();
        }
    }

    public void dataChanged() {
        if (mMediator != null)
            mMediator.dataChanged();
    }

    public CharSequence getTitle() {
        return (mMediator != null) ? mMediator.getTitle() : "";
    }

    public int getPageType() {
        return mMediator.getPageType();
    }

    public FolderVO getOpenedFolder() {
        return mMediator.getOpenedFolder();
    }

    public ListVO getOpenedList() {
        return mMediator.getOpenedList();
    }

    public boolean isListOpened() {
        return mMediator.isOpenedList();
    }

    public FolderVO getOpenedPinDir() {
        return mMediator.getOpenedPinDir();
    }

    public FolderVO getOpenedDropboxDir() {
        return mMediator.getOpenedDropboxDir();
    }

    public DropboxStorageAccount getOpenedDropboxAccount() {
        return mMediator.getOpenedDropboxAccount();
    }

    public FolderVO getOpenedDriveDir() {
        return mMediator.getOpenedDriveDir();
    }

    public DriveStorageAccount getOpenedDriveAccount() {
        return mMediator.getOpenedDriveAccount();
    }

    public void copyFromDropbox(final FileStorage.Node node, final AppItem dstItem) {
        mMediator.copyFromDropbox(node, dstItem);
    }

    public void copyFromGoogleDrive(final FileStorage.Node node, final AppItem dstItem) {
        mMediator.copyFromGoogleDrive(node, dstItem);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public AppItem getSelectedListItem() {
        return mSelectedListItem;
    }

    public void setSelectedListItem(AppItem item) {
        mSelectedListItem = item;
    }

    public void setSortType(int sortType) {
        ActionSortType.getInstance().setType(sortType);
    }

    private void setSort() {
        mSort = OpusStorageBundle.getInstance().getSort();
    }

    /**
     * Reloads through dataChanged only when the sort string from the bundle differs, ignoring
     * case, from the one last seen. A null stored value always counts as a change.
     */
    public void updateSort() {
        String newSort = OpusStorageBundle.getInstance().getSort();

        if (mSort == null || !(mSort.equalsIgnoreCase(newSort))) {
            mSort = newSort;
            dataChanged();
        }
    }

    public int getLongClickActionId() {
        return mLongClickActionId;
    }

    public void setLongClickActionId(int value) {
        mLongClickActionId = value;
    }

    public ArrayList<AppItem> getLists() {
        return mMediator.getItems();
    }

    /**
     * The adapter is told that all old positions were removed before the mediator receives the new
     * list, and then that value.size() rows were inserted from position 0.
     */
    public void setLists(ArrayList<AppItem> value) {
        if (mRecyclerAdapter != null) {
            int count = mRecyclerAdapter.getItemCount();
            mRecyclerAdapter.notifyItemRangeRemoved(0, count);
        }

        mMediator.setItems(value);

        if (mRecyclerAdapter != null)
            mRecyclerAdapter.notifyItemRangeInserted(0, value.size());

    }

    /**
     * Reuses the adapter if it is already the detailed one and only refreshes it. Otherwise it
     * builds one over the mediator's item list with the owner uid and this page as the click and
     * long-click listener.
     */
    public void initListModeAdapter() {
        if (mRecyclerAdapter instanceof DetailedRecyclerAdapter) {
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            mRecyclerAdapter = new DetailedRecyclerAdapter(mPager, mMediator.getItems(), mMediator.getOwnerUid(), this, this);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
    }

    public void showMenu(int menuType) {
        showMenu(menuType, getSelectedListItem());
    }

    /**
     * Shared objects carry their own permissions, so they go to the three-argument overload
     * together with their SharedObjectVO.
     */
    public void showMenu(int menuType, AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            showMenu(menuType, item, ItemHelper.getSharedObject(item));
        } else {
            showMenu(menuType, item, null);
        }
    }

    /**
     * The actions menu is created on first use. The USB permission is set before any show call so
     * the menu can filter actions. A null item shows the menu without item context.
     */
    public void showMenu(final int menuType, final AppItem item, SharedObjectVO vo) {

        if (mMenu == null)
            initMenu();
        mMenu.setPermissionWithUsb(getPermissionInUsb(item));
        if (item != null) {
            // For share items the menu parameters are filled in with the owner email and the open
            // list before the menu is shown.
            if (ItemHelper.isShare(item))
                ItemHelper.setMenuParameters(item, getOwnerEmail(), mMediator.getOpenedList());

            if (vo != null) {
                mMenu.show(menuType, item, OpusPermission.initOpusPermissionFromSharedObjectVO(vo));
            } else if (ItemHelper.isPinNode(item) && menuType == R.menu.action_pin_node_menu) {
                // For a pin node the menu item is built asynchronously, and the menu appears only
                // when MenuHelper calls onComplete.
                MenuHelper.getActionMenuItem(mPager, ItemHelper.getPinNode(item), new MenuHelper.Listener() {
                    @Override
                    public void onComplete(ActionsMenu.ActionMenuItem actionMenuItem) {
                        mMenu.show(menuType, actionMenuItem);
                    }
                });
            } else {
                mMenu.show(menuType, item);
            }

        } else {
            mMenu.show(menuType);
        }
    }

    /**
     * Returns -1 when no permission applies. An opened folder decides by itself, whatever item is
     * passed. Without one, an assigned common folder item or a file item supplies the value.
     */
    private int getPermissionInUsb(AppItem item) {
        int usbPermissionByFolder = -1;
        FolderVO curFolder = getOpenedFolder();

        if (curFolder != null) {
            usbPermissionByFolder = ItemHelper.getUsbPermissionByFolder(curFolder);
        } else {
            if (ItemHelper.isFolder(item)) {
                FolderVO folder = ItemHelper.getFolder(item);
                if (folder.isCommonFolderAssigned()) {
                    return ItemHelper.getUsbPermissionByFolder(folder);
                }
            } else {
                FileItem fileItem = ItemHelper.getFileItem(item);
                if (fileItem != null) {
                    return ItemHelper.getUsbPermissionByFile(fileItem.file);
                }
            }
        }
        return usbPermissionByFolder;
    }

    /**
     * A tap during a load cancels the loader, and clearAll clears the mediator and starts a fresh
     * load. The item is then opened, and the selection becomes whatever the mediator's openItem
     * returns.
     */
    public void itemClick(int position) {
        clearAnimationItem();

        if (mIsLoading) {
            cancelLoader();
            clearAll();
        }

        mSelectedListItem = mMediator.openItem(position);

        AnalyticsHelper.logEvent("Folder/File Icon", mPager.mScopeVO.getContentCategoryByScope());
    }

    public void fileItemChanged(long dbid) {
        mMediator.fileItemChanged(dbid);
        updateScreenView();
    }

    /**
     * A folder change updates both the folder row and its count before the redraw.
     */
    public void folderItemChanged(long dbid) {
        if (mMediator != null) {
            mMediator.folderItemChanged(dbid);
            mMediator.folderCountChange(dbid);
            updateScreenView();
        }
    }

    public void listItemChanged(long dbid) {
        if (mMediator != null) {
            mMediator.listItemChanged(dbid);
            updateScreenView();
        }
    }

    public void nodeItemChanged(String id) {
        if (mMediator != null) {
            mMediator.nodeItemChanged(id);
            updateScreenView();
        }
    }

    public void setStartPO(StartPO startPO) {
        if (startPO != null && startPO.getPageType() == getPageType()) {
            mMediator.setStartPO(startPO);
        }
    }

    /**
     * Used when the caller already knows the menu type. It skips the assigned-folder dialog and
     * the menu type detection of the other overload.
     */
    public void longClick(int position, int menuType) {
        mSelectedListItem = mMediator.getItem(position);
        clearAnimationItem();
        openItemMenu(menuType);
    }

    /**
     * Picks the action menu from the item kind. An assigned common folder with a device shows its
     * assignees in a dialog and opens no menu. An item of no known kind leaves the menu type at 0,
     * and openItemMenu then does nothing.
     */
    public void longClick(int position) {
        int menuType = 0;
        mSelectedListItem = mMediator.getItem(position);

        clearAnimationItem();
        if (mSelectedListItem instanceof FolderItem) {
            FolderVO folderVO = ((FolderItem) mSelectedListItem).folder;
            if (folderVO.isCommonFolderAssigned() && folderVO.device != null) {
                String[] assignees = folderVO.device.assignedUsers;
                // The array is copied into an ArrayList because the dialog takes a list.
                ArrayList<String> assigneeLst = new ArrayList<String>(Arrays.asList(assignees));
                DialogBuilder.showAssignedFolderInfoDialog(mPager, assigneeLst, folderVO.owner);
                return;
            }
        }
        if (ItemHelper.isFile(mSelectedListItem)) {
            menuType = ActionType.getFileMenuType(mSelectedListItem);
        } else if (ItemHelper.isFolder(mSelectedListItem)) {
            menuType = ActionType.getFolderMenuType(ItemHelper.getFolder(mSelectedListItem));
        } else if (ItemHelper.isList(mSelectedListItem)) {
            // A long-pressed list is stored in the shared bundle. Lists that isMy() reports as not
            // the user's get the shared-list menu.
            OpusStorageBundle.getInstance().setSelectedItem(mSelectedListItem);

            menuType = R.menu.action_list_menu;
            if (!((ListItem) mSelectedListItem).list.isMy())
                menuType = R.menu.action_list_shared_menu;
        } else if (ItemHelper.isPinNode(mSelectedListItem)) {
            menuType = ActionType.getPinMenuType(mSelectedListItem);
        } else if (ItemHelper.isDropboxNode(mSelectedListItem)) {
            menuType = R.menu.action_dropbox_node_menu;
        } else if (ItemHelper.isDropboxAccount(mSelectedListItem)) {
            menuType = R.menu.action_dropbox_account_menu;
        } else if (ItemHelper.isGoogleDriveAccount(mSelectedListItem)) {
            menuType = R.menu.action_google_drive_account_menu;
        } else if (ItemHelper.isGoogleDriveNode(mSelectedListItem)) {
            menuType = R.menu.action_google_drive_node_menu;
        }

        openItemMenu(menuType);
    }

    /**
     * The empty adapter's message margin is based on the pager's page view height when it is
     * created. refreshEmptyView updates it later.
     */
    private void initEmptyAdapter() {
        if (mEmptyAdapter == null) {
            mEmptyAdapter = new EmptyPageViewAdapter(mPager, mEmptyMsgList, mPager.getPageViewHeight());
        }
    }

    /**
     * With no items, only the empty recycler is set up, with a match-parent layout manager.
     * Otherwise the list recycler gets a new grid or linear layout manager and the matching
     * adapter.
     */
    public void initAdapter() {
        if (!mMediator.isItems()) {
            initEmptyAdapter();
            if (mEmptyRecyclerView != null) {
                DashBoardLinearLayoutManager layoutManager = new DashBoardLinearLayoutManager(mPager);
                mEmptyRecyclerView.setLayoutManager(layoutManager);
                layoutManager.scrollToPosition(0);
                mEmptyRecyclerView.setAdapter(mEmptyAdapter);
            }
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            int scrollPosition = 0;
            // The first fully visible position is read from the old layout manager before it is
            // replaced. If it was 12, the new manager scrolls back to 12. Without keep-position
            // the list starts at 0.
            if (mRecyclerView.getLayoutManager() != null && mMediator.isKeepListPosition()) {
                scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }
            if (isGridView()) {
                mLayoutManager = new NpaGridLayoutManager(mPager, getSpanCount());
                initGridModeAdapter();
            } else {
                mLayoutManager = new LinearLayoutManager(mPager);
                initListModeAdapter();
            }
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Item animations are turned off, so the full-range remove and insert notices from
            // loadFinished and setLists do not animate.
            mRecyclerView.setItemAnimator(null);
            mLayoutManager.scrollToPosition(scrollPosition);
            // The flag is set after the first rebuild, so later rebuilds, such as a grid/list
            // switch, keep the scroll position unless the mediator clears it.
            mMediator.setKeepListPosition(true);
        }
    }

    /**
     * Detaches this page from view-type changes and stops the update mediator. The page mediator
     * stays alive until onDestroy.
     */
    public void close() {
        removeListeners();

        if (mUpdateMediator != null)
            mUpdateMediator.destroy();
    }

    public void paste() {
        mMediator.paste();
    }

    /**
     * The detailed and dashboard items toggle against the current view type, so only the one that
     * switches to the other mode is visible.
     */
    public void prepareOptionsMenu(Menu menu) {
        if (mMediator != null) {
            MenuItem itemDetailedView = menu.findItem(R.id.pager_menu_detailed);
            MenuItem itemDashboardView = menu.findItem(R.id.pager_menu_dashboard);
            MenuItem itemRefresh = menu.findItem(R.id.pager_menu_refresh);
            MenuItem pasteItem = menu.findItem(R.id.pager_menu_paste);
            MenuItem createFolderItem = menu.findItem(R.id.pager_menu_create_folder);
            MenuItem showOnDeviceFiles = menu.findItem(R.id.pager_menu_show_ondevice_files);
            MenuItem showAllFiles = menu.findItem(R.id.pager_menu_show_all_files);
            if (ViewTypeHelper.getInstance().isGridView()) {
                itemDetailedView.setVisible(true);
                itemDashboardView.setVisible(false);
            } else {
                itemDetailedView.setVisible(false);
                itemDashboardView.setVisible(true);
            }

            itemRefresh.setVisible(true);

            // Paste is turned on only outside the lists page and when the mediator allows it. No
            // branch here turns it off.
            if (mPageType != 3 && mMediator.isPasteMenuShow()) {
                pasteItem.setVisible(true);
            }

            createFolderItem.setVisible(mMediator.isCreateFolderMenuShow());

            FolderVO curFolder = getOpenedFolder();
            // Inside a USB or assigned common-folder device, the mediator's create-folder decision
            // is replaced. The owner always sees it, and anyone else sees it only when the
            // device's canEdit is true.
            if (curFolder != null && curFolder.device != null && (curFolder.device.isUsbDevice() || curFolder.device.isCommonFolderAssigned())) {
                if (!OpusHelper.isMy(curFolder.device.owner)) {
                    createFolderItem.setVisible(false);
                    if (curFolder.device.canEdit()) {
                        createFolderItem.setVisible(true);
                    }
                } else {
                    createFolderItem.setVisible(true);
                }
            }

            // On the lists page, create-folder is hidden in every case, after all other rules.
            if (mPageType == 3) {
                createFolderItem.setVisible(false);
            }

            showOnDeviceFiles.setVisible(false);
            showAllFiles.setVisible(false);
            // On the queued and my-cloud pages exactly one of the two filter items is shown: the
            // one that switches away from the current on-device state.
            if (mPageType == 2
                    || mPageType == 1) {
                showOnDeviceFiles.setVisible(!mMediator.isOnDevice());
                showAllFiles.setVisible(mMediator.isOnDevice());
            }

            MenuItem itemGrantSdcardPermissionDialog = menu.findItem(R.id.pager_menu_show_grant_sdcard_permission_dialog);
            FolderVO openedPinDir = getOpenedPinDir();
            // The grant item appears only inside a pinned external SD card path and only when
            // DeviceHelper reports that write permission is still needed.
            if (openedPinDir != null && openedPinDir.dbid != null
                    && openedPinDir.dbid.contains("/external sdcard")
                    && DeviceHelper.getInstance().isSdCardNeedWritePermission()) {
                itemGrantSdcardPermissionDialog.setVisible(true);
            } else {
                itemGrantSdcardPermissionDialog.setVisible(false);
            }
        }
    }

    public int getFilledHeightInPage() {
        return 0;
    }

    /**
     * Only a visible empty view has its message margin updated to the current page height.
     */
    public void refreshEmptyView() {
        if (mEmptyRecyclerView != null && mEmptyRecyclerView.getVisibility() == View.VISIBLE) {
            mEmptyAdapter.updateMessageMargin(mPager.getPageViewHeight());
        }
    }

    /**
     * Scrolls only when a highlight exists and its index falls inside the current items, so a
     * stale index after a shorter reload is ignored.
     */
    private void scrollToAnimationItem() {
        if (mAnimationIndex >= 0 && mRecyclerView != null && mRecyclerView != null) {
            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
            if (manager != null && mMediator.getItems() != null && mAnimationIndex < mMediator.getItems().size()) {
                manager.scrollToPosition(mAnimationIndex);
            }
        }
    }

    protected void clearAnimationItem() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.clearAnimation();
        }
    }

    /**
     * Marks the item named by the pending StartPO for highlighting. The folder id is used when a
     * storage id is present, otherwise the file id. The StartPO is then cleared so it applies only
     * once.
     */
    private void setSelectedItem() {

        StartPO startPo = mMediator.getStartPO();
        if (startPo != null) {
            String id;
            if (startPo.getStorageId() != null)
                id = startPo.getFolderId();
            else
                id = startPo.getFileId();
            if (id != null && id.length() > 0) {
                int index = 0;
                mAnimationIndex = -1;

                ArrayList<AppItem> items = mMediator.getItems();
                // Items before the match get isAnimation cleared, and the loop stops at the match.
                // For example, with the id at index 3, items 0 to 2 are cleared, item 3 is marked
                // and mAnimationIndex becomes 3. Null items are skipped but still counted.
                for (AppItem item : items) {
                    if (item != null) {
                        // Pin hosts are matched by their host VO's id instead of the item id.
                        if (item instanceof PinHostItem) {
                            PinHostVO pinHostVO = ItemHelper.getPinHost(item);
                            if (pinHostVO.id.equals(id)) {
                                item.isAnimation = true;
                                mAnimationIndex = index;
                                break;
                            }
                        } else if (item.id != null && item.id.equals(id)) {
                            item.isAnimation = true;
                            mAnimationIndex = index;
                            break;
                        } else {
                            item.isAnimation = false;
                        }
                    }
                    index++;
                }
            }
            mMediator.setStartPO(null);
        }
    }

    /**
     * Finds the views and wires swipe-to-refresh. mIsLoading is set to true before the first
     * redraw, so the empty view shows a loading text until the loader finishes.
     */
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        inflateView(inflater, container);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.gridRecycler);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is allowed only while scrolling is idle with the first item
                // fully visible, and is disabled during any scroll. This stops a pull from a
                // mid-list position from triggering a refresh.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mRefreshLayout.setEnabled(true);
                    }
                } else {
                    mRefreshLayout.setEnabled(false);
                }


                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (mRefreshLayout != null) {
            mRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                    R.color.refresh_progress_2, R.color.refresh_progress_3);
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe-refresh asks the pager to refresh. The spinner is stopped in
                    // onLoadFinished.
                    mPager.refresh(null);
                }});
        }
        mEmptyRecyclerView = (RecyclerView) view.findViewById(R.id.pager_empty_content_view);
        mEmptyRecyclerView.setHasFixedSize(true);
        mPlaceholderBg = (LinearLayout) view.findViewById(R.id.placeholder_bg);
        mIsLoading = true;
        updateScreenView();
        updateProgressBar();
        updateTitle();
    }

    /**
     * Disables swipe-refresh whenever a non-empty list is scrolled away from its first item,
     * whatever value is passed. Otherwise the given value is applied.
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        if (mRefreshLayout != null) {
            if (mRecyclerView != null
                    && mRecyclerView.getAdapter() != null
                    && mRecyclerView.getAdapter().getItemCount() > 0
                    && mRecyclerView.getLayoutManager() != null
                    && ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0) {
                mRefreshLayout.setEnabled(false);
            } else {
                mRefreshLayout.setEnabled(enable);
            }
        }
    }

    /**
     * Counts grid columns as the display width divided by the column width dimension, with at
     * least one. For example, 1080 px over 320 px gives 3, and a display narrower than one column
     * gives 1.
     */
    public int getSpanCount() {
        int columnWidth = (int) mPager.getResources().getDimension(R.dimen.dashboard_page_column_width);
        DisplayMetrics dm = new DisplayMetrics();
        mPager.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return Math.max(1, (dm.widthPixels / columnWidth));
    }

    /**
     * A protected hook so a subclass can use another layout. initView then looks up the ids it
     * needs in that layout.
     */
    protected void inflateView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.dashboard_page, container, false);
    }

    /**
     * Mirrors initListModeAdapter for the grid adapter, which receives no owner uid.
     */
    protected void initGridModeAdapter() {
        if (mRecyclerAdapter instanceof GridRecyclerViewAdapter) {
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            mRecyclerAdapter = new GridRecyclerViewAdapter(mPager, mMediator.getItems(), this, this);
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
    }

    private void initMenu() {
        mMenu = new ActionsMenu(mPager);
        mMenu.addListener(actionsMenuListener);
    }

    /**
     * Menu type 0 means no menu. An item that ItemHelper reports as unavailable gets a redraw
     * instead of a menu.
     */
    protected void openItemMenu(int menuType) {
        if (menuType != 0) {
            if (!ItemHelper.isAvailable(mSelectedListItem))
                updateScreenView();
            else
                showMenu(menuType);
        }
    }

    private void updateProgressBar() {
        mPager.updateProgressBar();
    }

    /**
     * Shows the list when the mediator has items and the message view otherwise. An open property
     * dialog for a file also gets the file reloaded from Controller to refresh its video
     * conversion state.
     */
    public void updateScreenView() {
        if (mMediator != null && mMediator.isItems()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyRecyclerView.setVisibility(View.GONE);
            if (mPlaceholderBg != null)
                mPlaceholderBg.setVisibility(View.GONE);
            notifyAdapterSetChanged();
        } else {
            showMessageView();
        }

        if (dialog != null && dialog.isAdded() && ItemHelper.isFile(mSelectedListItem)) {
            FileVO fileVO = Controller.getInstance().getFileByDBID(ItemHelper.getFile(mSelectedListItem).dbid);
            dialog.refreshVideoFileConvertUI(fileVO);
        }
    }

    private void notifyAdapterSetChanged() {
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses what an empty page shows. While loading, or before the app has initialised, it shows
     * a loading or initialization text. An empty root shows the placeholder background instead of
     * the message list, and any other case shows the empty-content text.
     */
    private void showMessageView() {
        if (mRecyclerView == null || mEmptyRecyclerView == null)
            return;

        mRecyclerView.setVisibility(View.GONE);
        mEmptyRecyclerView.setVisibility(View.VISIBLE);
        boolean isAppInit = Controller.getInstance().isAppInit();

        // A page whose app is not yet initialised counts as loading, even if no loader is running.
        mIsLoading = mIsLoading || !isAppInit;

        if (mPlaceholderBg != null)
            mPlaceholderBg.setVisibility(View.GONE);

        if (mIsLoading && mEmptyAdapter != null) {
            if (isAppInit)
                mEmptyAdapter.updateMessage(R.string.load);
            else
                mEmptyAdapter.updateMessage(R.string.initialization);

        } else if (mMediator.isRootFolderEmpty()) {
            mEmptyRecyclerView.setVisibility(View.GONE);
            if (mPlaceholderBg != null)
                mPlaceholderBg.setVisibility(View.VISIBLE);
        } else if (mEmptyAdapter != null) {
            mEmptyAdapter.updateMessage(R.string.empty_content_string);
        }

    }

    /**
     * Used when a load returns null. It hides the list and shows the file-unavailable text.
     */
    protected void showMessageUnavailable() {
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(View.GONE);
        if (mEmptyRecyclerView != null && mEmptyAdapter != null) {
            mEmptyRecyclerView.setVisibility(View.VISIBLE);
            mEmptyAdapter.updateMessage(R.string.notification_file_unavailable);
        }
    }

    protected void updateTitle() {
        mPager.updateTitle(mMediator.getTitle());
    }

    /**
     * Asks the host to hide its tabs. loadFinished calls this only for the page in front.
     */
    protected void updateTabs() {
        if (mPageListener != null) {
            mPageListener.hideTabs();
        }
    }

    private void updateFab() {
        if (mPageListener != null)
            mPageListener.updateFab();
    }

    /**
     * The position is read before the mediator deletes the list, because the item cannot be found
     * once it is gone. The list adapter is then refreshed.
     */
    private void deleteList() {
        if (ItemHelper.isList(mSelectedListItem)) {
            int position = getLists().indexOf(mSelectedListItem);
            mMediator.deleteList(mSelectedListItem);
            mRecyclerAdapter.notifyItemRangeRemoved(position, 1);
            OpusStorageBundle.getInstance().setSelectedItem(null);
            initListModeAdapter();
        }
    }

    /**
     * Only the three time-to-live actions are handled. Any other action id is ignored.
     */
    public void takeActionAlertMenu(final int action, TTLPlusVO ttlPlusVO) {
        switch (action) {

            case R.id.action_share_time_to_live:
            case R.id.action_share_time_to_live_add:
            case R.id.action_share_time_to_live_plus:
                MenuMediator.shareWithTTL(mPager, mSelectedListItem, ttlPlusVO, getOwnerEmail());
                break;
        }
    }

    /**
     * Handles the result of a confirm or input dialog. Cases that return are finished here. Cases
     * that break also pass on to MenuMediator.takeActionAlertMenu at the end, as does any action
     * not listed.
     */
    public void takeActionAlertMenu(final int action, final String value) {
        switch (action) {
            case R.id.action_node_delete:
                mMediator.deleteNode(ItemHelper.getPinNode(mSelectedListItem));
                return;
            case R.id.action_node_rename:
                PinNodeHelper.nodeRename(mPager, ItemHelper.getPinNode(mSelectedListItem), value);
                break;
            case R.id.action_dropbox_node_delete:
                mMediator.deleteDropboxNode(ItemHelper.getDropboxNode(mSelectedListItem));
                return;
            case R.id.action_dropbox_node_rename:
                mMediator.renameDropboxNode(ItemHelper.getDropboxNode(mSelectedListItem), value);
                return;
            case R.id.action_google_drive_node_delete:
                mMediator.deleteGoogleDriveNode(ItemHelper.getGoogleDriveNode(mSelectedListItem));
                return;
            case R.id.action_google_drive_node_rename:
                mMediator.renameGoogleDriveNode(ItemHelper.getGoogleDriveNode(mSelectedListItem), value);
                return;
            case R.id.action_folder_rename:
                FolderHelper.renameFolder(mPager, mSelectedListItem, value);
                return;

            case R.id.action_queue_remove_queued:
                MenuMediator.queuePromptResult(mPager, mSelectedListItem, value, mComparator.getType(), true);
                break;
            case R.id.action_queue_on_device:
                MenuMediator.queuePromptResult(mPager, mSelectedListItem, value, mComparator.getType(), false);
                break;
            case R.id.action_list_delete:
                deleteList();
                return;
            case R.id.pager_menu_create_folder:
                mMediator.createFolder(value);

                if (mPager.getAnalyticsScopeVO().getScope() == AnalyticsScope.CATEGORY_ONLINE_STORAGE) {
                    AnalyticsHelper.logEvent(Events.saFolderCreated());
                }
                return;
            case R.id.action_list_rename:
                mMediator.editList(mSelectedListItem, value);
                return;
            // The RequestCode cases and 101 are action codes passed by callers rather than
            // resource ids.
            case RequestCode.ACTION_VERIFY_COPY:
                // Each verified action is followed by updateSingleItem, so the row of the selected
                // item is redrawn with its new state.
                MenuMediator.copyItem(mPager, mSelectedListItem);
                updateSingleItem();
                break;
            case RequestCode.ACTION_VERIFY_FOLDER_DELETE:
                MenuMediator.deleteFolder(mPager, mSelectedListItem, R.id.action_folder_delete);
                updateSingleItem();
                break;
            case RequestCode.ACTION_VERIFY_FOLDER_CUT:
                MenuMediator.verifiedFolderCut(mPager, mSelectedListItem);
                updateSingleItem();
                break;
            case RequestCode.ACTION_VERIFY_FOLDER_RENAME:
                if (ItemHelper.isFolder(mSelectedListItem)) {
                    DialogBuilder.showFolderEditDialog(mPager, R.id.action_folder_rename, ItemHelper.getFolder(mSelectedListItem));
                }
                updateSingleItem();
                break;
            // A file or folder on an assigned device passes its storage id to the list picker.
            // Other items pass null. A shared object passes its list ids as an array and its share
            // user id, and is marked as seen.
            case RequestCode.ACTION_VERIFY_ADD_TO_LIST:
                if (ItemHelper.isFile(mSelectedListItem)) {
                    FileVO file = ItemHelper.getFile(mSelectedListItem);
                    if (file != null) {
                        StorageDeviceVO device = Controller.getInstance().getDeviceByStorageId(file.storage_id);
                        if (device != null && device.isAssigned()) {
                            MenuMediator.openSelectListForm(mPager, file.dbid, file.listIds, FileProxy.APP_NAME, null, file.storage_id);
                        } else {
                            MenuMediator.openSelectListForm(mPager, file.dbid, file.listIds, FileProxy.APP_NAME, null, null);
                        }
                    }
                } else if (ItemHelper.isFolder(mSelectedListItem)) {
                    FolderVO folder = ItemHelper.getFolder(mSelectedListItem);
                    if (folder != null) {
                        if (folder.device != null && folder.device.isAssigned())
                            MenuMediator.openSelectListForm(mPager, folder.dbid, folder.listIds, "folder", null, folder.storage_id);
                        else
                            MenuMediator.openSelectListForm(mPager, folder.dbid, folder.listIds, "folder", null, null);
                    }
                } else if (ItemHelper.isSharedObject(mSelectedListItem)) {
                    SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(mSelectedListItem);
                    if (sharedObjectVO != null) {
                        MenuMediator.openSelectListForm(mPager, sharedObjectVO.id, sharedObjectVO.list_ids.toArray(new Long[sharedObjectVO.list_ids.size()]),
                                "shared_object", sharedObjectVO.shareuser_id, null);
                        Controller.getInstance().setSeenView(sharedObjectVO);
                    }
                }

                updateSingleItem();
                break;
            case RequestCode.ACTION_VERIFY_QUEUE_ITEM: {
                // A file the user does not own is queued as a SharedObjectItem wrapper and
                // refreshed from the Controller. The user's own file is queued as it is.
                FileVO mFile = ItemHelper.getFile(mSelectedListItem);
                if (mFile != null && !mFile.isMy()) {
                    MenuMediator.queued(mPager, new SharedObjectItem(new SharedObjectVO(mFile)), mComparator);
                    Controller.getInstance().refreshSingleFile(mPager, mFile.dbid);
                } else {
                    MenuMediator.queued(mPager, mSelectedListItem, mComparator);
                    updateSingleItem();
                }
            }
                break;
            case RequestCode.ACTION_VERIFY_REMOVE_ONDEVICE:
                MenuMediator.queueOrUnqueueFiles(mPager, mSelectedListItem, mComparator.getType(), true);
                updateSingleItem();
                break;
            case RequestCode.ACTION_VERIFY_FOLDER_URL:
                MenuMediator.showSharedDialog(mPager, mSelectedListItem, R.id.action_copy_url_link);
                break;
            case RequestCode.ACTION_VERIFY_FOLDER_SHARE: {
                // Opens the share list only if the folder can be viewed, after placing the folder
                // in the shared bundle for the new activity.
                FolderVO mFolder = ItemHelper.getFolder(mSelectedListItem);
                if (mFolder != null && mPager.controller.isShareCanBeViewed(mFolder)) {
                    OpusStorageBundle.getInstance().setShare(mFolder);
                    updateSingleItem();
                    mPager.startActivity(new Intent(mPager, OpusSharedList.class));
                }
            }
                break;
            case 101: {
                // Opens the assigned-users screen for a viewable folder and passes its dbid as
                // "folder_id".
                FolderVO folder = ItemHelper.getFolder(mSelectedListItem);
                if (folder != null && mPager.controller.isShareCanBeViewed(folder)) {
                    updateSingleItem();
                    Intent intent = new Intent(mPager, OpusAssignedList.class);
                    intent.putExtra("folder_id", folder.dbid);
                    mPager.startActivity(intent);
                }
            }
                break;
            case RequestCode.ACTION_VERIFY_DOWNLOAD_TO_STORAGE:
                DialogBuilder.showFolderTreeView(mPager, mSelectedListItem);
                break;
            case RequestCode.ACTION_CREATE_LIST:
                mMediator.createList(value);
                return;
        }

        MenuMediator.takeActionAlertMenu(mPager, mSelectedListItem, action, value);
    }

    public String getOwnerEmail() {
        return mMediator.getOwnerEmail();
    }

    /**
     * Runs the page-specific work for an action-menu choice, before the menu listener's id checks
     * and MenuMediator.takeActionMenu. Unlisted ids do nothing here.
     */
    protected void onSelectLongTouchMenuItem(int id) {
        AppItem item = getSelectedListItem();
        FileVO file = ItemHelper.getFile(item);
        switch (id) {
            case R.id.action_copy_url_link:
            case R.id.action_share_with_contacts:
            case R.id.action_view_active_link:
                MenuMediator.showSharedDialog(mPager, item, id);
                break;
            // A trashed file only shows a hint. A file that can be viewed or is queued opens in
            // the viewer with the current items and pagination. Any other file first needs PIN
            // verification.
            case R.id.action_file_view:
                if (file != null) {
                    if (file.isTrashed()) {
                        ToastHelper.show(R.string.open_trash_file_hint);
                    } else if (mPager.controller.isShareCanBeViewed(file) || file.isQueued()) {
                        FileHelper.viewFile(mPager, MimeTypeHelper.getInstance(), file, mMediator.getItems(), mMediator.getPaginationVO());
                    } else {
                        DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildFileTwofactorPO(file, RequestCode.ACTION_VERIFY_OPEN_ITEM));
                    }
                } else if (ItemHelper.isPinNode(item)) {
                    PinNodeHelper.view(mPager, ItemHelper.getPinNode(item), getLists());
                } else if (ItemHelper.isSharedObject(item)) {
                    mMediator.openItem(item);
                }
                AnalyticsHelper.logEvent("View", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_file_local_copy_open:
                if (file != null) {
                    FileHelper.openFile(mPager, MimeTypeHelper.getInstance(), file);
                }
                break;
            case R.id.action_file_play:
                if (file != null) {
                    clearAnimationItem();
                    mMediator.openItem(item);
                } else if (ItemHelper.isPinNode(item)) {
                    PinNodeHelper.view(mPager, ItemHelper.getPinNode(item), getLists());
                } else if (ItemHelper.isSharedObject(item)) {
                    mMediator.openItem(item);
                }
                AnalyticsHelper.logEvent("View", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_file_share:
            case R.id.action_folder_share:
            case R.id.action_list_share:
            case R.id.action_file_no_share:
            case R.id.action_folder_no_share:
            case R.id.action_list_no_share:
                OpusStorageBundle.getInstance().setShare(ItemHelper.getShare(mSelectedListItem));
                MenuMediator.showCopyrightNotice(mPager, id, new ICopyRightNotice() {
                    @Override
                    public void onResult(boolean result, int action) {
                        showMenu(R.menu.action_share_menu, mSelectedListItem);
                    }
                });
                break;

            // The active and passive variants differ only in the boolean passed on: false for
            // active, true for passive. The same pattern holds for private sharing and two-factor
            // below.
            case R.id.action_download_active:
                MenuMediator.changeDownload(mPager, mSelectedListItem, getOwnerEmail(), false);
                AnalyticsHelper.logEvent("Download Permission", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_download_passive:
                MenuMediator.changeDownload(mPager, mSelectedListItem, getOwnerEmail(), true);
                AnalyticsHelper.logEvent("Download Permission", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_private_sharing_active:
                MenuMediator.changePrivate(mPager, mSelectedListItem, getOwnerEmail(), false);
                AnalyticsHelper.logEvent("Private sharing", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_private_sharing_passive:
                MenuMediator.changePrivate(mPager, mSelectedListItem, getOwnerEmail(), true);
                AnalyticsHelper.logEvent("Private sharing", mPager.mScopeVO.getContentCategoryByScope());
                break;

            case R.id.action_twofactor_active:
                if (ItemHelper.isShare(mSelectedListItem))
                    TwofactorHelper.changeTwofactored(mPager, getOwnerEmail(), ((ShareItem) mSelectedListItem).getShare(), false);
                else if (ItemHelper.isSharedObject(mSelectedListItem)) {
                    final SharedObjectVO vo = ItemHelper.getSharedObject(item);

                    // For a shared object, the share user change is posted only after the
                    // two-factor change reports completion, with the same flag as the change.
                    TwofactorHelper.changeTwofactored(mPager, getOwnerEmail(), OpusPermissions.getPermissions(vo), false, new I2FServiceCallBack() {
                        @Override
                        public void onCompleted(boolean res) {
                            ShareUserPO po = new ShareUserPO(vo.getId(), vo.shareuser_id, false);
                            new ShareObjectPostTask(mPager, po).execute();
                        }
                    });
                }

                AnalyticsHelper.logEvent("2-Factor Authentication", mPager.mScopeVO.getContentCategoryByScope());

                break;
            case R.id.action_twofactor_passive:
                if (ItemHelper.isShare(mSelectedListItem))
                    TwofactorHelper.changeTwofactored(mPager, getOwnerEmail(), ((ShareItem) mSelectedListItem).getShare(), true);
                else if (ItemHelper.isSharedObject(mSelectedListItem)) {
                    final SharedObjectVO vo = ItemHelper.getSharedObject(item);

                    TwofactorHelper.changeTwofactored(mPager, getOwnerEmail(), OpusPermissions.getPermissions(vo), true, new I2FServiceCallBack() {
                        @Override
                        public void onCompleted(boolean res) {
                            ShareUserPO po = new ShareUserPO(vo.getId(), vo.shareuser_id, true);
                            new ShareObjectPostTask(mPager, po).execute();
                        }
                    }, true);
                }

                AnalyticsHelper.logEvent("2-Factor Authentication", mPager.mScopeVO.getContentCategoryByScope());

                break;
            case R.id.action_folder_assign:
            case R.id.action_folder_no_assign:

                // Assigning opens the share dialog only when the Controller reports it available.
                // Otherwise a purchase dialog is shown.
                if (Controller.getInstance().isAsigningAvailable())
                    MenuMediator.showSharedDialog(mPager, item, id);
                else
                    DialogBuilder.showPurchaseAssignDialog(mPager);

                AnalyticsHelper.logEvent("Add people", mPager.mScopeVO.getContentCategoryByScope());
                break;
            case R.id.action_rotate_90:
                if (file != null) {
                    // The application context is passed so the rotation task does not hold the
                    // activity.
                    new RotationSaveTask(mPager.getApplicationContext(), file, null).execute();
                }
                AnalyticsHelper.logEvent("Rotate 90 degrees", mPager.mScopeVO.getContentCategoryByScope());

                break;
            case R.id.action_queue_cancel_queuing:
                MenuMediator.cancelQueuing(mPager, mSelectedListItem);
                break;
            case R.id.action_queue_on_device:
            case R.id.action_queue_on_device_more: {

                // The checks below are separate ifs, not an else chain. Each runs only when its
                // getter returned a non-null value. The folder path also requires that the item is
                // not a shared object.
                FolderVO mFolder = ItemHelper.getFolder(mSelectedListItem);
                FileVO mFile = ItemHelper.getFile(mSelectedListItem);
                ListVO mList = ItemHelper.getList(mSelectedListItem);
                final SharedObjectVO vo_shared = ItemHelper.getSharedObject(item);

                if (vo_shared != null) // shared object
                {
                    if (mPager.controller.isShareCanBeViewed(vo_shared)) {
                        MenuMediator.queued(mPager, mSelectedListItem, mComparator);
                    } else {
                        // When a shared object cannot be viewed yet, the two-factor config is
                        // fetched first. The PIN dialog opens only if that returns a non-null
                        // item.
                        new TwoFactorConfigTask(mPager, new I2FItemCallBack() {
                            @Override
                            public void onLoad(POJO.TwoFactorItem ret) {
                                if (ret != null) {
                                    DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildTackTwofactorPO(vo_shared, RequestCode.ACTION_VERIFY_QUEUE_ITEM));
                                }
                            }
                        }).execute();
                    }
                }

                if (mFolder != null && vo_shared == null) {
                    // A folder that needs verification comes back from the Controller as the
                    // folder to verify. A null result means it can be queued at once.
                    FolderVO verifyNeedFolder = Controller.getInstance().getVerifyNeedFolder(mFolder.dbid);
                    if (verifyNeedFolder == null) {
                        MenuMediator.queued(mPager, mSelectedListItem, mComparator);
                    } else {
                        DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildFolderTwofactorPO(verifyNeedFolder, -1, RequestCode.ACTION_VERIFY_QUEUE_ITEM));
                    }
                }

                if (mFile != null) {
                    if (mPager.controller.isShareCanBeViewed(mFile)) {
                        if (mFile.isMy()) {
                            MenuMediator.queued(mPager, mSelectedListItem, mComparator);
                        } else {
                            MenuMediator.queued(mPager, new SharedObjectItem(new SharedObjectVO(mFile)), mComparator);
                            Controller.getInstance().refreshSingleFile(mPager, mFile.dbid);
                        }
                    }
                    // need verify first
                    else {
                        DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildFileTwofactorPO(mFile, RequestCode.ACTION_VERIFY_QUEUE_ITEM));
                    }
                }
                if (mList != null) {
                    if (mPager.controller.isShareCanBeViewed(mList)) {
                        MenuMediator.queued(mPager, mSelectedListItem, mComparator);
                    } else {
                        DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildListTwofactorPO(mList, RequestCode.ACTION_VERIFY_QUEUE_ITEM));
                    }
                }
            }
                break;
            case R.id.action_queue_remove_queued:
                MenuMediator.removeQueued(mPager, mSelectedListItem, mComparator.getType());
                break;


            // The sort actions only log the event and call updateSort, which reloads only when the
            // stored sort string has changed.
            case R.id.action_sort_by_size:
                AnalyticsHelper.logEvent("Sort by (Size)", mPager.mScopeVO.getOverflowCategoryByScope());
                updateSort();
                break;
            case R.id.action_sort_by_date:
                AnalyticsHelper.logEvent("Sort by (Date)", mPager.mScopeVO.getOverflowCategoryByScope());
                updateSort();
                break;
            case R.id.action_sort_by_name:
                AnalyticsHelper.logEvent("Sort by (Name)", mPager.mScopeVO.getOverflowCategoryByScope());
                updateSort();
                break;
            case R.id.action_share_time_to_live:
            case R.id.action_share_time_to_live_add:
            case R.id.action_share_time_to_live_plus:
                // Share items open the time-to-live dialog directly. Shared objects build a Bundle
                // for it: pinned files add the pin id, mirror id and TTL-plus state, and the
                // expiration date is parsed from share_end_date with Long.valueOf.
                if (item instanceof ShareItem) {
                    MenuMediator.showTimeToLiveDialog(mPager, ((ShareItem) item).getShare(), getOwnerEmail(), id);
                } else if (ItemHelper.isSharedObject(item)) {
                    final SharedObjectVO share = ItemHelper.getSharedObject(item);

                    if (share.isPinnedFile()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", id);
                        bundle.putBoolean("is_file_pin_node", true);
                        bundle.putString("pin_file_id", share.pinnedobjectid);
                        bundle.putString("share_user_email", share.share_userpoint);
                        if (share.share_end_date != null) {
                            bundle.putLong("expiration_date", Long.valueOf(share.share_end_date));
                        }
                        bundle.putString("mirror_id", share.share_mirrorstorage_id);
                        bundle.putBoolean("is_ttl_plus_was_set", share.isTtlplusEnabled());
                        DialogBuilder.showTimeToLiveDialog(mPager, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", id);
                        bundle.putString("share_user_email", share.share_userpoint);

                        if (share.isSharedWithTTL())
                            bundle.putLong("expiration_date", Long.valueOf(share.share_end_date));

                        DialogBuilder.showTimeToLiveDialog(mPager, bundle);
                    }
                } else {
                    // Any other item is read as a shared object. File objects load their share
                    // users first and open the dialog only for the entry whose shareuser_id
                    // matches.
                    final SharedObjectVO vo = ItemHelper.getSharedObject(item);
                    if (vo.isFile()) {
                        new LoadSharedObjectsAsyncTask(vo.share_owner_uid, vo, mComparator, new LoadSharedObjectsAsyncTask.Ilistener() {
                            @Override
                            public void onComplete(ArrayList<SharedObjectVO> shareUsers) {

                                    if (shareUsers != null && shareUsers.size() > 0) {
                                        for (SharedObjectVO shareUser : shareUsers) {
                                            if (shareUser.shareuser_id != null && shareUser.shareuser_id.equals(vo.shareuser_id)) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("action", id);
                                                bundle.putBoolean("is_file_pin_node", true);
                                                bundle.putString("pin_file_id", shareUser.pinnedobjectid);
                                                bundle.putString("share_user_email", shareUser.share_userpoint);
                                                if (shareUser.share_end_date != null) {
                                                    bundle.putLong("expiration_date", Long.valueOf(shareUser.share_end_date));
                                                }
                                                bundle.putString("mirror_id", shareUser.share_mirrorstorage_id);
                                                bundle.putBoolean("is_ttl_plus_was_set", shareUser.isTtlplusEnabled());
                                                DialogBuilder.showTimeToLiveDialog(mPager, bundle);
                                                break;
                                            }
                                        }

                                    }
                                }
                        }).execute();

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", id);
                        bundle.putString("share_user_email", vo.share_userpoint);

                        if (vo.isSharedWithTTL())
                            bundle.putLong("expiration_date", Long.valueOf(vo.share_end_date));

                        DialogBuilder.showTimeToLiveDialog(mPager, bundle);
                    }
                }

                AnalyticsHelper.logEvent("Tme-2-Live", mPager.mScopeVO.getContentCategoryByScope());
                break;
        }
    }

    /**
     * Redraws one item through the change handlers, chosen by kind. The dbid string is parsed with
     * Long.valueOf, and items without an app VO are skipped.
     */
    private void updateSingleItem() {
        if (mSelectedListItem.getAppVO() != null) {
            long dbid = Long.valueOf(mSelectedListItem.getAppVO().dbid);
            if (ItemHelper.isList(mSelectedListItem)) {
                listItemChanged(dbid);
            } else if (ItemHelper.isFile(mSelectedListItem)) {
                fileItemChanged(dbid);
            } else if (ItemHelper.isFolder(mSelectedListItem)) {
                folderItemChanged(dbid);
            }
        }
    }

    /**
     * Tells the update mediator which parent is open, so change events can be related to the items
     * shown. loadFinished calls it after every load.
     */
    private void initUpdateMediator() {
        if (mUpdateMediator != null) {
            mUpdateMediator.setParentId(mMediator.getParent());
        }
    }

    /**
     * Only loader id 0 is used. Nothing happens while the fragment is not added, because
     * getLoaderManager needs an attached fragment.
     */
    protected void runLoader() {
        if (isAdded()) {
            final LoaderManager manager = getLoaderManager();
            final Loader loader = manager.getLoader(0);

            // A restart is requested only when no loader exists or the current one is not started;
            // a started loader (the page is shown) reloads on every refresh, so the page never
            // keeps what was read before the change.
            if (loader == null || !loader.isStarted()) {
                getLoaderManager().restartLoader(0, null, DashboardPage.this);
            } else {
                loader.onContentChanged();
            }
        }
    }

    /**
     * Only a started loader is cancelled and destroyed, so the next runLoader finds none and
     * restarts it.
     */
    public void cancelLoader() {
        if (isAdded()) {
            final LoaderManager manager = getLoaderManager();
            final Loader loader = manager.getLoader(0);

            if (loader != null && loader.isStarted()) {
                loader.cancelLoad();
                getLoaderManager().destroyLoader(0);
            }
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Applies a finished load. A null result shows the unavailable message. Otherwise the items
     * are swapped in, the start item is highlighted and scrolled to, and the adapter and the page
     * state are rebuilt.
     */
    protected void loadFinished(ArrayList<AppItem> items) {
        mIsLoading = false;
        if (items == null) {
            showMessageUnavailable();
        } else {
            // The removed range uses the adapter's old count. Example: with 10 old items and 4 new
            // ones, positions 0 to 9 are reported removed before 4 are reported inserted.
            if (mRecyclerAdapter != null)
                mRecyclerAdapter.notifyItemRangeRemoved(0, mRecyclerAdapter.getItemCount());
            mMediator.setItems(items);
            if (mRecyclerAdapter != null)
                mRecyclerAdapter.notifyItemRangeInserted(0, items.size());

            // animation
            int count = 0;
            if (mRecyclerAdapter != null) {
                count = mRecyclerAdapter.getItemCount();
            }

            // When the adapter's count differs from the loaded size, the adapter is not backed by
            // this list, so any old highlight is cleared.
            if (count != items.size()) {
                clearAnimationItem();
            }

            setSelectedItem();
            scrollToAnimationItem();
        }
        initAdapter();
        initUpdateMediator();
        updateScreenView();
        updateProgressBar();

        // Only the page in front sets the title and the tabs. The title is refreshed only when
        // items arrived; a failed load (null) keeps the previous title while showing the
        // unavailable message.
        if (items != null && this == mPager.getCurrentPage()) {
            updateTitle();
        }

        if (this == mPager.getCurrentPage()) {
            updateTabs();
        }
        updateFab();

        // The sort type is captured before the mediator sets its own. The options menu is rebuilt
        // only if that value changed.
        int preSortType = ActionSortType.getInstance().getType();

        mMediator.setSortType();

        if (preSortType != ActionSortType.getInstance().getType()) {
            mPager.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Decides whether the floating button appears. Contacts and lists pages hide it inside an
     * opened contact or list, the queued page always hides it, and trash hides it. Someone else's
     * folder needs upload permission.
     */
    public boolean isNeedShowFab() {
        boolean result = true;
        if (mPageType == 4) {
            if (mMediator.getOpenedContact() != null) {
                result = false;
            }
        } else if (mPageType == 3) {
            if (mMediator.getOpenedList() != null) {
                result = false;
            }
        } else if (mPageType == 1) {
            result = false;
        } else if (mMediator.isOpenedFolder() && (mMediator.getOpenedFolder().isTrash() || mMediator.getOpenedFolder().isTrashed())) {
            result = false;
        } else if (!mMediator.isOpenedDropboxAccount() && !mMediator.isOpenedGoogleDriveAccount()) {
            FolderVO openedFolder = mMediator.getOpenedFolder();

            if (openedFolder != null && !OpusHelper.isMy(openedFolder.owner)) {
                int permission = getPermissionInUsb(new FolderItem(openedFolder));
                // Someone else's folder needs upload permission from getPermissionInUsb for the
                // button to stay visible.
                if (!Constant.hasPermission(permission, Constant.PERMISSION_UPLOAD))
                    result = false;
            } else {
                ArrayList<AppItem> items = mMediator.getItems();
                if (items == null || items.size() == 0) {
                    FolderVO folderVO = getOpenedFolder();
                    FolderVO pinFolderVO = getOpenedPinDir();
                    if ((folderVO == null || (folderVO.isTrash() || folderVO.isTrashed())) && pinFolderVO == null)
                        result = false;
                } else {
                    // The first usable item decides. For example, with a root folder, a trash
                    // folder and then a file, the file at index 2 returns true. A pin node returns
                    // false when pin storages are displayed. A list with only root, trash or
                    // group-root folders returns false.
                    for (int i = 0; i < items.size(); i++) {
                        AppItem item = items.get(i);
                        if (item instanceof FileItem) {
                            return result;
                        }
                        if (item instanceof FolderItem) {
                            FolderItem folderItem = ((FolderItem) item);
                            FolderVO folder = folderItem.folder;
                            if (!folder.isRoot() && !folder.isTrash() && !folder.isTrashed() && !folder.isCommonFolderGroupRoot()) {
                                return result;
                            }
                        }
                        if (item instanceof PinNodeItem) {
                            if (mMediator.isPinStoragesDisplayed()) {
                                result = false;
                            }
                            return result;
                        }
                    }
                    // no file or usable folder found
                    result = false;
                }
            }
        }

        return result;
    }

    private void addListeners() {
        ViewTypeHelper.getInstance().addListener(viewTypeListener);
    }

    private void removeListeners() {
        ViewTypeHelper.getInstance().removeListener(viewTypeListener);
    }

    /**
     * Clears the mediator's data and starts a fresh load. Nothing happens before onCreateView has
     * created the mediator.
     */
    public void clearAll() {
        if (mMediator != null) {
            mMediator.clearAll();
            runLoader();
        }
    }

    @Override
    public Loader<ArrayList<AppItem>> onCreateLoader(int id, Bundle args) {
        mIsLoading = true;
        updateProgressBar();
        return new DataLoader(mPager, mMediator);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<AppItem>> loader, ArrayList<AppItem> data) {
        mRefreshLayout.setRefreshing(false);
        loadFinished(data);
        getLoaderManager().destroyLoader(0);

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<AppItem>> loader) {

    }

    public void onItemClick(View view, int position) {
        // Stores the pager's class name as the launch activity value before the tap is handled.
        SharedPreferencesHelper.getInstance().saveLaunchActivityValue("com.meltavex.storage.view.DashboardPager");
        itemClick(position);
    }

    public void onItemLongClick(View view, int position) {
        longClick(position);
        AnalyticsHelper.logEvent("Action Menu", mPager.mScopeVO.getContentCategoryByScope());
    }

    /**
     * Changing the filter replaces the comparator and screen name, then reopens the current folder
     * so the mediator reloads it under the new filter.
     */
    public void filter(Constant.FileFilter fileFilter) {
        setPageMime(fileFilter);
        if (mMediator != null) {
            mMediator.openFolder(mMediator.getOpenedFolderId());
        }
    }

    /**
     * The field is set to null after dismissing, so updateScreenView stops refreshing the dialog.
     */
    public void dismissPropertyDialog() {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Used only by the empty recycler. MATCH_PARENT in both directions lets the empty message rows
     * fill the whole page.
     */
    class DashBoardLinearLayoutManager extends OpusWrappLinearLayoutManager {

        public DashBoardLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            return new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }
    }
}
