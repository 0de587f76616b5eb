/*
 * Drives the contents of one dashboard page by holding six sub-mediators: lists, cloud folders,
 * files, pin hosts and nodes, Dropbox, and Google Drive. Each operation is sent to whichever
 * source is open, checked in a fixed precedence: pin host or folder first, then Dropbox, then
 * Google Drive, then lists and cloud folders. initPage creates the shared mItems list and calls
 * dataChanged, which ends in Listener.restartLoader; load then returns showData, which runs
 * initData and collects items from the open source. Navigation methods change sub-mediator state,
 * clear mKeepListPosition and restart the loader, while back reports when nothing is left to
 * leave. The constructor subscribes to Tack service state changes, and destroy releases that
 * subscription.
 */
package com.meltavex.storage.view.mediators;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.asynctasks.FileIsAvailableTask;
import com.meltavex.storage.asynctasks.I2FItemCallBack;
import com.meltavex.storage.asynctasks.TwoFactorConfigTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PermissionHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedObjectHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.po.StartPO;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxStorageAccount;
import com.meltavex.storage.storage.googledrive.data.source.account.DriveStorageAccount;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.OpusSearchForm;
import com.meltavex.storage.view.OpusSearchList;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.adapters.items.PinHostItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.menu.ActionSortType;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.tack.lib.TackService;

import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Subclasses shape a page by overriding the hooks that return defaults here: getPageType (cloud),
 * isOnDevice (false), getOpenedContact (null), getSharedState (0), initTitle, and protected
 * methods such as init, showItems and initStart. Much of the logic, such as isAll, the list
 * branches in initData and the root listing, depends on those values.
 */
@SuppressWarnings("WeakerAccess")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PageMediator {

    /**
     * The pager activity is the context passed to every sub-mediator, helper, intent, dialog and
     * async task created here, and it also supplies string resources for the title.
     */
    protected DashboardPager mPager;

    /**
     * init runs inside the constructor, so the sub-mediators and the Tack subscription exist
     * before any other method can be called. Because init can be overridden, setIsListPage
     * receives whatever mIsListPage holds at the moment init runs.
     */
    public PageMediator(DashboardPager pager) {
        mPager = pager;
        init();
    }

    /**
     * restartLoader is the single way this class triggers a reload, through startLoader.
     * notifyDataSetChanged only refreshes the display of the current items. onSelectedListItem
     * receives the item chosen by the start-parameters callback in initStart.
     */
    public interface Listener {
        void restartLoader();
        void notifyDataSetChanged();
        void onProgressBarShow();
        void onProgressBarHide();
        void onSelectedListItem(AppItem item);
    }
    /**
     * At most one listener is held, and addListener replaces it. Each use checks it for null, so
     * calls made before a listener is attached do nothing rather than fail.
     */
    protected Listener mListener;

    protected Controller mController;
    protected PageListMediator mListMediator;
    protected PageFoldersMediator mFoldersMediator;
    protected PageFilesMediator mFilesMediator;
    protected PagePinMediator mPinMediator;
    protected DropboxMediator mDropboxMediator;
    protected GoogleDriveMediator mGoogleDriveMediator;
    /**
     * Set through setMime, which also hands it to all six sub-mediators. getSearchIntent
     * dereferences it, so setMime must run before search is used.
     */
    protected IFileMimeComparator mComparator;

    /**
     * When true, the page shows only lists, or the files of the opened list. showItems skips
     * folders, initData skips storage items, and back always reloads after closing a list.
     */
    protected boolean mIsListPage = false;
    /**
     * Stays null until initPage, and setItems, clearItems, deleteList, createList and
     * openNode(String) need it to be non-null. Several sub-mediators receive this same list and
     * change it in place, for example on host mount and unmount, file changes and Drive mounts.
     */
    protected ArrayList<AppItem> mItems;
    /**
     * -1 means no title resource is set. getTitle uses the value only when it is greater than
     * zero.
     */
    protected int mTitleId = -1;

    protected boolean mNeedUpdateActionbar = false;

    /**
     * Starts as true. This class only ever sets it to false, on each navigation into a folder,
     * host, account, node or list and on the root load in initStorageItems. Setting it back to
     * true is up to callers of setKeepListPosition.
     */
    private boolean mKeepListPosition = true;

    /**
     * Holds the subscription from initTackAppServiceListener. destroy disposes it.
     */
    private Disposable mStateDisposable;

    /**
     * The controller is fetched with the pager's content resolver before the sub-mediators are
     * built. The Tack listener comes last because its callback reads mFoldersMediator and
     * mPinMediator.
     */
    protected void init() {
        mController = Controller.getInstance(mPager.getContentResolver());
        mListMediator = new PageListMediator(mPager);
        mListMediator.setIsListPage(mIsListPage);
        mFoldersMediator = new PageFoldersMediator(mPager);
        mFilesMediator = new PageFilesMediator(mPager);
        mPinMediator = new PagePinMediator(mPager);
        mDropboxMediator = new DropboxMediator(mPager);
        mGoogleDriveMediator = new GoogleDriveMediator(mPager);

        initTackAppServiceListener();
    }

    /**
     * The default page type is cloud. isAll, folderItemChanged and isPasteMenuShow compare against
     * it, so an override changes all three.
     */
    public int getPageType() {
        return Constant.PAGE_TYPE_CLOUD;
    }

    /**
     * Sets the fallback title that getTitle uses when no item is open.
     */
    public void initTitle() {
        mTitleId = R.string.my_cloud;
    }

    public void setTitle(int titleId) {
        mTitleId = titleId;
    }

    /**
     * Passes the same comparator to every sub-mediator, so filtering by file type stays the same
     * across all sources.
     */
    public void setMime(IFileMimeComparator mimeComparator) {
        mComparator = mimeComparator;
        mListMediator.setMime(mComparator);
        mFoldersMediator.setMime(mComparator);
        mFilesMediator.setMime(mComparator);
        mPinMediator.setMime(mComparator);
        mDropboxMediator.setMime(mComparator);
        mGoogleDriveMediator.setMime(mComparator);
    }

    public ArrayList<AppItem> getItems() {
        return mItems;
    }

    /**
     * Replaces the contents in place instead of assigning a new list. A reference taken earlier
     * from getItems, or held by a sub-mediator, therefore sees the new items. mItems must already
     * exist through initPage.
     */
    public void setItems(ArrayList<AppItem> items) {
        clearItems();
        mItems.addAll(items);
    }

    public void clearItems() {
        mItems.clear();
    }

    /**
     * Returns null for a null or empty list, or when the position is past the end. For example,
     * with 3 items position 3 gives null.
     */
    public AppItem getItem(int position) {
        return isItems() && position < mItems.size() ? mItems.get(position) : null;
    }

    public boolean isItems() {
        return mItems != null && mItems.size() > 0;
    }

    /**
     * Default hooks: no opened contact, shared state 0, owner email from the login proxy and uid
     * from the controller. getOwnerEmail feeds searches, list and folder loading.
     */
    public ContactVO getOpenedContact() { return null; }

    public int getSharedState() { return 0; }

    public String getOwnerEmail() { return LoginProxy.getIntance().getLogin(); }

    public String getOwnerUid() { return mController.getUid(); }

    /**
     * When non-null, initStart passes it to the sub-mediators on every dataChanged. clearAll and
     * openList also tell the folder and list mediators whether start parameters exist.
     */
    protected StartPO mStartPO;
    public StartPO getStartPO() {
        return mStartPO;
    }

    public void setStartPO(StartPO startPO) {
        this.mStartPO = startPO;
    }

    // PageFoldersMediator -->
    public FolderVO getOpenedFolder() {
        return mFoldersMediator.getOpenedFolder();
    }

    // PagePinMediator -->
    public FolderVO getOpenedPinDir() {
        return mPinMediator.getOpenedDir();
    }

    public FolderVO getOpenedDropboxDir() {
        return mDropboxMediator.getOpenedDir();
    }

    public DropboxStorageAccount getOpenedDropboxAccount() {
        return mDropboxMediator.getOpenedAccount();
    }

    public FolderVO getOpenedDriveDir() {
        return mGoogleDriveMediator.getOpenedDir();
    }

    public DriveStorageAccount getOpenedDriveAccount() {
        return mGoogleDriveMediator.getOpenedAccount();
    }

    public void copyFromDropbox(FileStorage.Node fileNode, AppItem dstItem) {
        mDropboxMediator.copyItem(fileNode, dstItem);
    }

    public void copyFromGoogleDrive(FileStorage.Node fileNode, AppItem dstItem) {
        mGoogleDriveMediator.copyItem(fileNode, dstItem);
    }

    /**
     * The target is chosen in the class's usual precedence: pin host or folder, then Dropbox, then
     * Drive, then the opened cloud folder. Only a true result from Dropbox or Drive schedules the
     * delayed reload; pin and cloud folder creation start no reload from here.
     */
    public void createFolder(String folderName) {
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
            mPinMediator.createFolder(folderName);
        } else if (mDropboxMediator.isOpenedAccount()) {
            mDropboxMediator.createFolder(folderName, (res) -> {
                if (res) {
                    dropboxDataChanged();
                }
            });
        } else if (mGoogleDriveMediator.isOpenedAccount()) {
            // The Drive callback uses the same delayed reload helper as Dropbox.
            mGoogleDriveMediator.createFolder(folderName, (res) -> {
                if (res) {
                    dropboxDataChanged();
                }
            });
        } else {
            FolderHelper.createNewFolder(mPager, folderName, mFoldersMediator.getOpenedFolderId(isRoot()));
        }
    }

    /**
     * Posts dataChanged 300 ms later rather than reloading at once. It is used by both Dropbox and
     * Drive callbacks. new Handler() binds to the calling thread's looper, so the callback must
     * run on a thread that has one.
     */
    private void dropboxDataChanged() {
        new Handler().postDelayed(this::dataChanged, 300L);
    }

    /**
     * When a pin host is open, returns the pin mediator's folder id. Otherwise returns the cloud
     * folder id, which is looked up with the isRoot flag.
     */
    public String getOpenedFolderId() {
        return mPinMediator.isOpenedHost() ? mPinMediator.getOpenedFolderId() : mFoldersMediator.getOpenedFolderId(isRoot());
    }

    public boolean isOpenedFolder() {
        return mFoldersMediator.isOpenedFolder();
    }

    // PageListMediator -->
    public boolean isOpenedList() {
        return mListMediator.isOpenedList();
    }

    public ListVO getOpenedList() {
        return mListMediator.getOpenedList();
    }

    /**
     * Removes the item from mItems as well as through the list mediator, so the display can drop
     * it without a reload.
     */
    public void deleteList(AppItem item) {
        mListMediator.deleteList(item);
        mItems.remove(item);
    }

    public void setLists(ArrayList<ListVO> lists) {
        mListMediator.setLists(lists);
    }
    // PageListMediator <--

    // PagePinMediator -->
    public boolean isOpenedExternalSdcard() {
        return mPinMediator.isOpenedExternalSdcard();
    }

    public boolean isOpenedHost() {
        return mPinMediator.isOpenedHost();
    }

    public boolean isOpenedHost(String hostId) {
        return mPinMediator.isOpenedHost(hostId);
    }

    /**
     * Lets the pin mediator remove the host's entries from the shared item list directly.
     */
    public void hostUnmounted(String hostId) {
        mPinMediator.hostUnmounted(hostId, mItems);
    }

    /**
     * Mounted hosts are added to mItems only while the root listing is shown, because only that
     * listing contains hosts.
     */
    public void hostMounted() {
        if (isShowRootFolders()) {
            mPinMediator.hostMounted(mItems);
        }
    }

    public boolean isShowRootFolders() {
        return mFoldersMediator.isShowRootFolders();
    }

    public boolean isOpeningPinFolder() {
        return mPinMediator.isOpenedFolder();
    }

    public boolean isDropboxAccounts() {
        return mDropboxMediator.isAccounts();
    }

    public boolean isGoogleDriveAccounts() {
        return mGoogleDriveMediator.isAccounts();
    }

    /**
     * A successful unmount restarts the loader at once, without the delayed reload used after
     * Dropbox edits.
     */
    public void dropboxAccountUnmount(AppItem item) {
        mDropboxMediator.accountUnmount(item, (result) -> {
            if (result) {
                startLoader();
            }
        });
    }

    /**
     * Works only when the network is available and the root listing is shown. The Drive mediator
     * updates mItems itself, so on success only the adapter is refreshed and no reload is started.
     */
    public void googleDriveAccountMount(int requestCode, int resultCode, Intent data) {
        if (DownloadHelper.isMobileNetworkAvailable() && isShowRootFolders()) {
            mGoogleDriveMediator.accountMount(requestCode, resultCode, data, mItems, (result) -> {
                if (result && mListener != null) {
                    mListener.notifyDataSetChanged();
                }
            });
        }
    }

    public void googleDriveAccountUnmount(AppItem item) {
        if (DownloadHelper.isMobileNetworkAvailable() && isShowRootFolders()) {
            // Reloaded as after a Dropbox unmount: a load already running read the account before.
            mGoogleDriveMediator.accountUnmount(item, mItems, (result) -> {
                if (result) {
                    startLoader();
                }
            });
        }
    }

    public boolean isOpenedDropboxAccount() {
        return mDropboxMediator.isOpenedAccount();
    }

    public boolean isOpenedGoogleDriveAccount() {
        return mGoogleDriveMediator.isOpenedAccount();
    }
    // PagePinMediator <--

    public String getTitle() {
        // The name of an opened item takes precedence. Otherwise the title resource is used, and
        // an empty string is returned when no title resource is set.
        String title = getOpeningItemName();
        if (title == null) {
            if (mTitleId > 0) {
                title = mPager.getString(mTitleId);
            } else {
                title = "";
            }
        }
        return title;
    }

    /**
     * Returns the dbid of the opened pin directory, list or cloud folder, checked in that order.
     * Null means none of these is open, which includes an open Dropbox or Drive account.
     */
    public String getParent() {
        String dbid = null;
        if (isOpenedHost() || mPinMediator.isOpenedFolder()) {
            dbid = mPinMediator.getOpenedDir().dbid;
        } else if (isOpenedList()) {
            dbid = getOpenedList().dbid;
        } else if (isOpenedFolder()) {
            dbid = getOpenedFolderId();
        }
        return dbid;
    }

    /**
     * Every check runs, and each match overwrites the one before, so the last match wins: Drive
     * beats Dropbox, which beats pin, then folder, then list. For example, with a list and a pin
     * host both open, the pin title is returned.
     */
    protected String getOpeningItemName() {
        String title = null;
        if (getOpenedList() != null) {
            title = getOpenedList().name;
        }
        if (isOpenedFolder()) {
            title = getOpenedFolder().name;
        }
        if (isOpenedHost() || mPinMediator.isOpenedFolder()) {
            title = mPinMediator.getTitle();
        }
        if (mDropboxMediator.isOpenedAccount()) {
            title = mDropboxMediator.getTitle();
        }
        if (mGoogleDriveMediator.isOpenedAccount()) {
            title = mGoogleDriveMediator.getTitle();
        }
        return title;
    }

    public boolean isKeepListPosition() {
        return mKeepListPosition;
    }

    public void setKeepListPosition(boolean keepListPosition) {
        mKeepListPosition = keepListPosition;
    }

    /**
     * Only the first call creates the list and starts a load. Later calls do nothing, so repeated
     * page setup does not reload.
     */
    public void initPage() {
        if (mItems == null) {
            mItems = new ArrayList<>();
            dataChanged();
        }
    }

    /**
     * Security is checked and start parameters are applied before the loader restarts, so the load
     * sees the updated state.
     */
    public void dataChanged() {
        checkIsSecure();
        initStart();
        startLoader();
    }

    /**
     * Reloads only through the listener. Without one, state changes stay invisible until a
     * listener is attached and a later load runs.
     */
    protected void startLoader() {
        if (mListener != null) {
            mListener.restartLoader();
        }
    }

    /**
     * Returns true when the caller should leave the page, and false when navigation stayed inside
     * it and a reload may have started. Each branch handles one open source, checked in the usual
     * precedence.
     */
    public boolean back() {
        boolean pop = false;
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
            // Without network the pin state is cleared entirely rather than stepping back one
            // level, and the page reloads.
            if (!DownloadHelper.isMobileNetworkAvailable()) {
                mPinMediator.clearAll();
                startLoader();
            } else if (mPinMediator.back()) {
                startLoader();
            }
        } else if (mDropboxMediator.isOpenedAccount()) {
            if (mDropboxMediator.back()) {
                startLoader();
            }
        } else if (mGoogleDriveMediator.isOpenedAccount()) {
            if (mGoogleDriveMediator.back()) {
                startLoader();
            }
        } else if (mListMediator.getOpenedList() == null && mFoldersMediator.isOpenedFolder()) {
            if (mFoldersMediator.back(getOpenedContact(), isOnDevice())) {
                pop = true;
                if (mPinMediator.initHosts()) {
                    startLoader();
                    pop = false;
                }
            } else {
                openFolder();
            }
        } else if (mListMediator.getOpenedList() != null) {
            mListMediator.setOpenedList(null);
            if (mIsListPage) {
                startLoader();
            } else if (!isAll()) {
                checkIsSecure();
                startLoader();
            }
        } else {
            pop = true;
        }
        return pop;
    }

    /**
     * Resets folder, file, list and pin state only; the Dropbox and Drive mediators keep their
     * state.
     */
    public void clearAll() {
        mFoldersMediator.clearFolders(mStartPO != null);
        mFilesMediator.clearAll();
        mListMediator.clear(mStartPO != null);
        mPinMediator.clearAll();
    }

    public void clearPinMediator() {
        mPinMediator.clearAll();
    }

    // File -->
    public void fileItemChanged(long dbid) {
        // Tells the file mediator whether the trash folder is open, along with the changed id and
        // the shared items.
        mFilesMediator.itemChanged(dbid, mItems, mFoldersMediator.isInTrashFolder());
    }

    public boolean fileItemDeleted(long dbid) {
        return mFilesMediator.itemDeleted(dbid, mItems);
    }
    // File <--

    // Folder -->
    public void folderItemChanged(long dbid) {
        // The id is compared as text, so a dbid of -1 becomes "-1" and means a folder should be
        // added, which happens only on the cloud page type. Any other id updates the existing
        // folder item in place.
        if ("-1".equalsIgnoreCase("" + dbid)) {
            if (getPageType() == Constant.PAGE_TYPE_CLOUD) {
                mFoldersMediator.addFolder(dbid, mItems);
            }
        } else {
            mFoldersMediator.itemChanged(dbid, mItems);
        }
    }
    // Folder <--

    // List -->
    public void listItemChanged(long dbid) {
        // Updates the matching list entry inside mItems through the list mediator.
        mListMediator.itemChanged(dbid, mItems);
    }
    // List <--

    // Pin -->
    public void nodeItemChanged(String dbid) {
        // The id is ignored; any node change triggers a full dataChanged.
        dataChanged();
    }
    // Pin <--

    public void folderCountChange(long dbid) {
        // Updates a folder's count in mItems, using the same isRoot flag as the folder id lookups.
        mFoldersMediator.changeCount(dbid, mItems, isRoot());
    }

    /**
     * Searches cover local items unless the trash folder is open, in which case the search type
     * becomes trash.
     */
    public void search(String query) {
        Intent intent = getSearchIntent(query);
        int searchType = SearchPO.SEARCH_TYPE_LOCAL;
        if (mFoldersMediator.isInTrashFolder()) {
            searchType = SearchPO.SEARCH_TYPE_TRASH;
        }
        intent.putExtra(SearchPO.SEARCH_TYPE, searchType);
        startSearch(intent);
    }

    /**
     * A null query opens the search form, and a non-null query goes straight to the result list
     * with that name. Both intents carry the owner email and the comparator's extensions, so
     * mComparator must be set.
     */
    protected Intent getSearchIntent(String query) {
        Intent intent;
        if (query == null) {
            intent = new Intent(mPager, OpusSearchForm.class);
        } else {
            intent = new Intent(mPager, OpusSearchList.class);
            intent.putExtra(SearchPO.SEARCH_NAME, query);
        }
        intent.putExtra(SearchPO.OWNER, getOwnerEmail());
        intent.putExtra(SearchPO.MIME_TYPES, mComparator.getExtensions());
        return intent;
    }

    protected void startSearch(Intent intent) {
        mPager.startActivityForResult(intent, RequestCode.SEARCH_REQUEST);
    }

    /**
     * Pin deletion runs only with network, and no reload is started from here.
     */
    public void deleteNode(PinNodeVO node) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            mPinMediator.deleteNode(node);
        }
    }

    /**
     * Dropbox and Drive delete and rename each need network. Each reloads only through the delayed
     * helper, and only after a true result.
     */
    public void deleteDropboxNode(FileStorage.Node node) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            mDropboxMediator.deleteNode(node, (result) -> {
                if (result) {
                    dropboxDataChanged();
                }
            });
        }
    }

    public void renameDropboxNode(FileStorage.Node node, String newName) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            mDropboxMediator.renameNode(node, newName, (result) -> {
                if (result) {
                    dropboxDataChanged();
                }
            });
        }
    }

    public void deleteGoogleDriveNode(FileStorage.Node node) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            mGoogleDriveMediator.deleteNode(node, (result) -> {
                if (result) {
                    dropboxDataChanged();
                }
            });
        }
    }

    public void renameGoogleDriveNode(FileStorage.Node node, String newName) {
        if (DownloadHelper.isMobileNetworkAvailable()) {
            mGoogleDriveMediator.renameNode(node, newName, (result) -> {
                if (result) {
                    dropboxDataChanged();
                }
            });
        }
    }

    /**
     * Later checks overwrite earlier ones. More than one item gives 2, more than one file gives 1,
     * the root listing or a common folder group root gives 0, and any open pin, Dropbox or Drive
     * container gives 1. For example, the root with 5 items goes from 2 to 0. The result is stored
     * in the shared ActionSortType instance.
     */
    public void setSortType() {
        int type = 0;
        if (mIsListPage && mListMediator.getOpenedList() == null) {
        }
        if (mItems.size() > 1) {
            type = 2;
        }
        if (mFilesMediator.getFilesSize() > 1) {
            type = 1;
        }
        if (mFoldersMediator.isShowRootFolders()) {
            type = 0;
        }
        FolderVO folder = mFoldersMediator.getOpenedFolder();
        if (folder != null && folder.isCommonFolderGroupRoot()) {
            type = 0;
        }
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
            type = 1;
        }
        if (mDropboxMediator.isOpenedAccount() || mDropboxMediator.isOpenedFolder()) {
            type = 1;
        }
        if (mGoogleDriveMediator.isOpenedAccount() || mGoogleDriveMediator.isOpenedFolder()) {
            type = 1;
        }
        ActionSortType.getInstance().setType(type);
    }

    /**
     * Runs on every dataChanged while start parameters exist. The folder callback forwards a
     * selected item to the listener only when one is attached.
     */
    protected void initStart() {
        if (mStartPO != null) {
            mFilesMediator.initStart(mStartPO);
            mFoldersMediator.initStart(mPager, mStartPO,
                new PageFoldersMediator.ICallBack() {
                    public void execute(AppItem item) {
                        if (isListener()) {
                            mListener.onSelectedListItem(item);
                        }
                    }
                }
            );
            mPinMediator.initStart(mStartPO);
            mListMediator.initStart(mStartPO);
            mDropboxMediator.initStart(mStartPO);
        }
    }

    private boolean isFoldersMenuShow() {
        return !isOnDevice() && !mIsListPage;
    }

    /**
     * Folders are shown only when the folder mediator allows it and the page is neither on-device
     * nor a list page. isPasteMenuShow and getPaginationVO both use this test.
     */
    private boolean isFoldersShow() {
        return mFoldersMediator.isFoldersShow() && !isOnDevice() && !mIsListPage;
    }

    private boolean hasFolder() {
        return mFoldersMediator.hasFolder();
    }

    /**
     * True on device or while a list is open. The value is passed to the folder id, creation and
     * count calls.
     */
    protected boolean isRoot() {
        return isOnDevice() || mListMediator.getOpenedList() != null ? true : false;
    }

    private boolean isAll() {
        // The all-items page is PAGE_TYPE_CLOUD, which is what this class returns. Subclasses that
        // override getPageType change this test.
        return getPageType() == Constant.PAGE_TYPE_CLOUD ? true : false;
    }

    public boolean isOnDevice() {
        return false;
    }

    /**
     * Off device, the upload menu shows either inside a cloud folder or pin container that is not
     * the trash, or when folders are not shown at all.
     */
    public boolean isUploadMenuShow() {
        return !isOnDevice() && (
                (( mFoldersMediator.isOpenedFolder() || mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) && !mFoldersMediator.isInTrashFolder()) ||
                        !mFoldersMediator.isFoldersShow() && !isOnDevice()
        );
    }

    /**
     * Needs something that can hold a new folder: a cloud folder for which hasFolder is true, or
     * an open pin, Dropbox or Drive container. It is never shown at a common folder group root or
     * on device.
     */
    public boolean isCreateFolderMenuShow() {
        boolean createFolderMenuShowInPin = mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()
                || mDropboxMediator.isOpenedAccount() || mGoogleDriveMediator.isOpenedAccount();
        FolderVO openedFolder = mFoldersMediator.getOpenedFolder();
        return (openedFolder == null || !openedFolder.isCommonFolderGroupRoot()) &&
                (!isOnDevice() && (hasFolder() || createFolderMenuShowInPin));
    }

    public boolean isCreateListMenuShow() {
        return !isOnDevice();
    }

    /**
     * Paste is offered only on the cloud page type, where folders are shown and the shared bundle
     * holds a cut item. The destination is then tested by the kind of container that is open. Most
     * branches return early; the final show = true is reached only when no rule rejected the
     * paste.
     */
    public boolean isPasteMenuShow() {
        boolean show = false;
        if (getPageType() == Constant.PAGE_TYPE_CLOUD) {
            if (isFoldersShow()) {
                OpusStorageBundle bundle = OpusStorageBundle.getInstance();
                FileVO fileVO = bundle.getCutFile();
                FolderVO folderVO = bundle.getCutFolder();
                PinNodeVO nodeVO = bundle.getCutNode();
                FileStorage.Node dropboxNodeVO = bundle.getDropboxNode();
                FileStorage.Node driveNodeVO = bundle.getDriveNode();
                // Each of the five cut slots in the bundle counts, and they are checked in the
                // same order that paste uses.
                if (fileVO != null || folderVO != null || nodeVO != null || dropboxNodeVO != null || driveNodeVO != null) {
                    FolderVO openedFolderVO = getOpenedFolder();
                    if (openedFolderVO != null) {
                        // In a common folder only the device's upload right decides. A group root
                        // never accepts pastes, and pasting a file or folder back into its own
                        // parent is refused.
                        if (ItemHelper.isItemInCommonFolder(openedFolderVO.storage_id)) {
                            return openedFolderVO.device.canUpload();
                        } else if (openedFolderVO.isCommonFolderGroupRoot()) {
                            return false;
                        } else if (fileVO != null && openedFolderVO.dbid != null && openedFolderVO.dbid.equals("" + fileVO.folderId)) {
                            return false;
                        } else if (folderVO != null && openedFolderVO.dbid.equals(folderVO.parentId)) {
                            return false;
                        } else if (openedFolderVO.isTrash()) {
                            return false;
                        } else if (openedFolderVO.device != null) {
                            if (!openedFolderVO.device.canUpload()) {
                                return false;
                            } else if (!openedFolderVO.device.canDownload()) {
                                return false;
                            } else if (openedFolderVO.device.isAssigned() && !openedFolderVO.isMy() && ((fileVO != null && fileVO.isMy()) || (folderVO != null && folderVO.isMy()))) {
                                return false;
                            } else if (fileVO != null && !fileVO.isMy() && !openedFolderVO.device.storageId.equalsIgnoreCase(fileVO.storage_id)) {
                                int permission = ItemHelper.getUsbPermissionByFile(fileVO);
                                // A foreign file from a different storage may be pasted only if
                                // its USB permission mask has both the edit and the download bit set.
                                return Constant.hasPermission(permission, Constant.PERMISSION_EDIT) && Constant.hasPermission(permission, Constant.PERMISSION_DOWNLOAD);
                            } else if (folderVO != null && !folderVO.isMy() && !openedFolderVO.device.storageId.equalsIgnoreCase(folderVO.storage_id)) {
                                return folderVO.device.canEdit() && folderVO.device.canDownload();
                            }
                        }
                    } else if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
                        FolderVO pinDirVO = mPinMediator.getOpenedDir();
                        if (pinDirVO != null && !mPinMediator.hasExtSdcard(pinDirVO.dbid)) {
                            if (nodeVO != null && nodeVO.getParentFolderId() != null) {
                                return !nodeVO.getParentFolderId().equals(mPinMediator.getOpenedFolderId());
                            }
                            return fileVO != null || folderVO != null || nodeVO != null || dropboxNodeVO != null || driveNodeVO != null;
                        }
                        return false;
                    } else if (mDropboxMediator.isOpenedAccount()) {
                        // The parent is derived by cutting the path at its last slash. For
                        // example, "/docs/report.pdf" gives "/docs", which must differ from the
                        // opened Dropbox directory id.
                        if (dropboxNodeVO != null && dropboxNodeVO.getPath() != null) {
                            String path = dropboxNodeVO.getPath();
                            path = path.substring(0, path.lastIndexOf("/"));
                            return !path.equals(mDropboxMediator.getOpenedDirId());
                        }
                    } else if (mGoogleDriveMediator.isOpenedAccount()) {
                        // Drive compares the node's parent path directly with the opened Drive
                        // directory id.
                        if (driveNodeVO != null && driveNodeVO.getPath() != null) {
                            return !driveNodeVO.getParentPath().equals(mGoogleDriveMediator.getOpenedDirId());
                        }
                    } else {
                        return false;
                    }
                    // Reached after an opened cloud folder passes every rule, or when a Dropbox or
                    // Drive account is open but the matching cut node is missing or has no path.
                    show = true;
                }
            }
        }
        return show;
    }

    public boolean isPinStoragesDisplayed() {
        return mPinMediator.isStoragesDisplayed();
    }

    /**
     * Only the first non-null bundle slot is pasted, checked in the order file, folder, pin node,
     * Dropbox node, Drive node. The destination is the open container in the usual precedence,
     * falling back to the opened cloud folder.
     */
    public void paste() {
        FileVO file = OpusStorageBundle.getInstance().getCutFile();
        FolderVO folder = OpusStorageBundle.getInstance().getCutFolder();
        PinNodeVO node = OpusStorageBundle.getInstance().getCutNode();
        FileStorage.Node dropboxNode = OpusStorageBundle.getInstance().getDropboxNode();
        FileStorage.Node driveNode = OpusStorageBundle.getInstance().getDriveNode();
        if (file != null) {
            if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
                mPinMediator.filePaste(file);
            } else if (mDropboxMediator.isOpenedAccount()) {
                mDropboxMediator.move(new FileItem(file), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else if (mGoogleDriveMediator.isOpenedAccount()) {
                mGoogleDriveMediator.move(new FileItem(file), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else {
                FileHelper.pasteFile(mPager, file, getParentFolderId("" + file.folderId));
            }
        } else if (folder != null) {
            if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
                // Pin and Dropbox destinations refuse assigned folders and show a toast instead of
                // moving them.
                if (folder.isAssigned()) {
                    ToastHelper.show(R.string.cannot_move_assigned_folder_into_another_storage);
                } else {
                    mPinMediator.folderPaste(folder);
                }
            } else if (mDropboxMediator.isOpenedAccount()) {
                if (folder.isAssigned()) {
                    ToastHelper.show(R.string.cannot_move_assigned_folder_into_another_storage);
                } else {
                    mDropboxMediator.move(new FolderItem(folder), (result) -> {
                        if (result) {
                            dropboxDataChanged();
                        }});
                }
            } else if (mGoogleDriveMediator.isOpenedAccount()) {
                mGoogleDriveMediator.move(new FolderItem(folder), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else {
                FolderHelper.pasteFolder(mPager, folder, getParentFolderId(folder.parentId));
            }
        } else if (node != null) {
            if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
                mPinMediator.nodePaste(node);
            } else if (mDropboxMediator.isOpenedAccount()) {
                mDropboxMediator.move(new PinNodeItem(node), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else if (mGoogleDriveMediator.isOpenedAccount()) {
                mGoogleDriveMediator.move(new PinNodeItem(node), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else {
                mPinMediator.nodePaste(node, getOpenedFolderId());
            }
        } else if (dropboxNode != null) {
            // For cloud nodes the pin branch is chosen by isOpenedHost alone. Within it, an open
            // folder targets the current node and otherwise the host itself is the target. These
            // moves pass a null callback, so no reload is scheduled from here.
            if (mPinMediator.isOpenedHost()) {
                if (mPinMediator.isOpenedFolder()) {
                    mDropboxMediator.move(dropboxNode, new PinNodeItem(mPinMediator.getCurrentNode()), null);
                } else {
                    mDropboxMediator.move(dropboxNode, new PinHostItem(mPinMediator.getOpenedHost()), null);
                }
            } else if (mDropboxMediator.isOpenedAccount()) {
                mDropboxMediator.move(dropboxNode, (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else if (mGoogleDriveMediator.isOpenedAccount()) {
                mGoogleDriveMediator.move(dropboxNode, (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else {
                // With no pin, Dropbox or Drive container open, the node moves into the opened
                // cloud folder.
                mDropboxMediator.move(dropboxNode, new FolderItem(getOpenedFolder()), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            }
        } else if (driveNode != null) {
            if (mPinMediator.isOpenedHost()) {
                if (mPinMediator.isOpenedFolder()) {
                    mGoogleDriveMediator.move(driveNode, new PinNodeItem(mPinMediator.getCurrentNode()), null);
                } else {
                    mGoogleDriveMediator.move(driveNode, new PinHostItem(mPinMediator.getOpenedHost()), null);
                }
            } else if (mDropboxMediator.isOpenedAccount()) {
                mDropboxMediator.move(driveNode, (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else if (mGoogleDriveMediator.isOpenedAccount()) {
                mGoogleDriveMediator.move(driveNode, (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            } else {
                mGoogleDriveMediator.move(driveNode, new FolderItem(getOpenedFolder()), (result) -> {
                    if (result) {
                        dropboxDataChanged();
                    }});
            }
        }
    }

    /**
     * Prefers the opened folder's id through OpusHelper. Otherwise the folder is looked up by
     * parentId, and that folder must exist because its dbid is read without a null check.
     */
    private String getParentFolderId(String parentId) {
        String folderId;
        FolderVO folder = getOpenedFolder();
        if (folder != null) {
            folderId = OpusHelper.getFolderId(folder);
        } else {
            folder = mController.getFolderById(parentId);
            folderId = folder.dbid;
        }
        return folderId;
    }

    /**
     * True only for the user's own root folder when mItems exists and is empty.
     */
    public boolean isRootFolderEmpty() {
        boolean isRootFolderEmpty = false;
        FolderVO folderVO = mFoldersMediator.getOpenedFolder();
        if (folderVO != null && folderVO.isRoot() && folderVO.isMy() && (mItems != null && mItems.size() == 0)) {
            isRootFolderEmpty = true;
        }
        return isRootFolderEmpty;
    }

    // -----------------------------------------------------------------------------------------
    protected void checkIsSecure() {
        // The list check always runs. The folder security check is skipped on list pages, where no
        // folders are shown.
        mListMediator.checkIsSecure();
        if (!mIsListPage) {
            mFoldersMediator.checkIsSecure(mPager);
        }
    }

    /**
     * Prepares sub-mediator data before showData collects it, checking in order: pin container,
     * opened list, then the general case.
     */
    public void initData() {
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
            mPinMediator.initNodes(false);
        } else if (mListMediator.isOpenedList()) {
            // Lists shared to the user load no files here. Otherwise files come from the device or
            // by list id.
            if (getSharedState() != Constant.STATE_SHARED_TO_ME) {
                if (isOnDevice()) {
                    mFilesMediator.initFilesOnDevice(mListMediator.getOpenedList());
                } else {
                    mFilesMediator.initFiles(mListMediator.getOpenedListId());
                }
            }
        } else {
            // Lists are loaded on non-all pages and on list pages, but only while no folder is
            // open. Storage items are loaded on every page that is not a list page.
            if (!isAll() || mIsListPage) {
                if (!mFoldersMediator.isOpenedFolder()) {
                    mListMediator.initLists(getOwnerEmail(), isOnDevice(), getSharedState());
                }
            }
            if (!mIsListPage) {
                initStorageItems();
            }
        }
    }

    /**
     * Files are always cleared first, so stale files never mix into the new load.
     */
    protected void initStorageItems() {
        mFilesMediator.clearAll();
        // Only the all page with nothing open loads the root listing of hosts and root folders.
        if (isAll() && !mIsListPage && !mFoldersMediator.isOpenedFolder() && !mPinMediator.isOpenedHost() && !mPinMediator.isOpenedFolder() && !mDropboxMediator.isOpenedAccount() && !mDropboxMediator.isOpenedFolder() && !mGoogleDriveMediator.isOpenedAccount() && !mGoogleDriveMediator.isOpenedFolder()) {
            mPinMediator.initHosts();
            mFoldersMediator.initRootFolders();
            setKeepListPosition(false);
        } else {
            String folderId = mFoldersMediator.getOpenedFolderId(isRoot());
            String storageId = mFoldersMediator.getOpenedFolderStorageId();
            String owner = getOwnerEmail();
            // When the login belongs to the user and the folder exists, the folder's own owner
            // replaces the login email for the folder and file queries.
            if (OpusHelper.isMy(owner) && folderId != null) {
                FolderVO curFolder = mController.getFolderById(folderId);
                if (curFolder != null) {
                    owner = curFolder.owner;
                }
            }
            mFoldersMediator.initFolders(owner, folderId, getSharedState(), isOnDevice());
            if (isOnDevice()) {
                mFilesMediator.initFilesOnDevice(mFoldersMediator.getOpenedFolder(), mFoldersMediator.isFoldersShow());
            } else {
                mFilesMediator.initFiles(owner, folderId, storageId, mFoldersMediator.isFoldersShow(), getSharedState());
            }
        }
    }

    /**
     * Always runs initData first, then takes items from the open source. Dropbox is chosen when an
     * account or a folder is open, but Drive only when its account is open.
     */
    public ArrayList<AppItem> showData() {
        ArrayList<AppItem> items;
        initData();
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()) {
            items = mPinMediator.getNodeItems();
            if (items == null) {
                items = null;
            }
        }
        else if (mDropboxMediator.isOpenedAccount() || mDropboxMediator.isOpenedFolder()) {
            items = mDropboxMediator.getItems();
        }
        else if (mGoogleDriveMediator.isOpenedAccount()) {
            items = mGoogleDriveMediator.getItems();
        }
        else {
            items = showItems();
        }
        return items;
    }

    /**
     * On a normal page the order is folders, then lists (only on device with no list open), then
     * files. A list page shows the open list's files, or the lists themselves.
     */
    protected ArrayList<AppItem> showItems() {
        ArrayList<AppItem> items = new ArrayList<>();
        if (mIsListPage) {
            if (mListMediator.getOpenedList() != null) {
                items.addAll(showFiles());
            } else {
                items.addAll(showLists());
            }
        } else {
            items.addAll(showFolders());
            if (mListMediator.getOpenedList() == null && isOnDevice()) {
                items.addAll(showLists());
            }
            items.addAll(showFiles());
        }
        return items;
    }

    /**
     * Inside an opened folder that is not a root, no lists are shown. Everywhere else the list
     * mediator builds them for the owner.
     */
    protected ArrayList<AppItem> showLists() {
        ArrayList<AppItem> list;
        if (mFoldersMediator.isOpenedFolder() && !mFoldersMediator.isShowRootFolders() && !mFoldersMediator.getOpenedFolder().isRoot()) {
            list = new ArrayList<>();
        } else {
            list = mListMediator.getItems(getOwnerEmail(), isOnDevice(), getSharedState());
        }
        return list;
    }

    /**
     * The root listing order is cloud folders, assigned root, pin hosts, Dropbox accounts, Drive
     * accounts, trash. The assigned root appears only when it holds items, and it and the trash
     * are added only after app init.
     */
    protected ArrayList<AppItem> showFolders() {
        ArrayList<AppItem> items = new ArrayList<>();
        items.addAll(mFoldersMediator.getFolderItems(getPageType()));
        if (mFoldersMediator.isShowRootFolders()) {
            if (Controller.getInstance().isAppInit()) {
                AppItem assignedRootFolder = mFoldersMediator.createAssignedRootFolder(getPageType());
                if (assignedRootFolder != null && assignedRootFolder.count > 0) {
                    items.add(assignedRootFolder);
                }
            }
            items.addAll(mPinMediator.getHostItems());
            items.addAll(mDropboxMediator.getAccounts());
            items.addAll(mGoogleDriveMediator.getAccounts());
            if (Controller.getInstance().isAppInit()) {
                AppItem trashFolder = mFoldersMediator.createLocalTrashFolder(getPageType());
                if (trashFolder != null) {
                    items.add(trashFolder);
                }
            }
        }
        return items;
    }

    /**
     * Passes the folder mediator's status, the folder and device flags, and the current two-factor
     * cookie, which may be null.
     */
    protected ArrayList<AppItem> showFiles() {
        return mFilesMediator.showFiles(mFoldersMediator.getHAStatus(), mFoldersMediator.isOpenedFolder(), isOnDevice(), Controller.getInstance().getTwoFactorStringCookie());
    }

    /**
     * Only Dropbox and Drive nodes are handled; any other item is ignored.
     */
    public void downloadItem(AppItem item) {
        if (ItemHelper.isDropboxNode(item)) {
            mDropboxMediator.downloadNode(ItemHelper.getDropboxNode(item));
        }
        else if (ItemHelper.isGoogleDriveNode(item)) {
            mGoogleDriveMediator.downloadNode(ItemHelper.getGoogleDriveNode(item));
        }
    }

    public void openDocumentByGoogleDocs(AppItem item) {
        if (ItemHelper.isGoogleDriveNode(item)) {
            mGoogleDriveMediator.openDocumentByGoogleDocs(ItemHelper.getGoogleDriveNode(item));
        }
    }

    /**
     * Returns the item at the position, or null when the position is out of range. PDFs with a
     * local copy open that copy directly, and a PDF pin file node is downloaded to the device.
     * Every other item goes to openItem(AppItem).
     */
    public AppItem openItem(int position) {
        AppItem item = getItem(position);
        if (item == null) {
            item = null;
        } else {
            boolean openItem = true;
            if (MimeTypeHelper.getInstance().isPDF(FileHelper.getFileExtension(item.name))) {
                if (SharedObjectHelper.hasLocalCopy(item)) {
                    FileVO fileVO = Controller.getInstance().getFileByDBID(item.id);
                    FileHelper.openFile(mPager, fileVO);
                    openItem = false;
                } else {
                    PinNodeVO pinNodeVO = ItemHelper.getPinNode(item);
                    if (pinNodeVO != null && !pinNodeVO.isFolder()) {
                        openItem = false;
                        MenuMediator.pinNodeDownloadToDevice(mPager, pinNodeVO, false);
                    }
                }
            }
            if (openItem) {
                openItem(item);
            }
        }
        return item;
    }

    /**
     * Dispatches by item type: folder, file, pin node, pin host, list, Dropbox account or node,
     * Drive account or node. Each opening path clears mKeepListPosition and restarts the loader,
     * either here or through openFolder and openList.
     */
    public void openItem(AppItem item) {
        if (ItemHelper.isFolder(item)) {
            FolderVO folderVO = ItemHelper.getFolder(item);
            if (folderVO != null) {
                if (folderVO.isTrashed()) {
                    ToastHelper.show(R.string.folder_cant_open_in_trash);
                } else if (!folderVO.isQueued() && folderVO.isTwofactored() && Controller.getInstance().getTwoFactorStringCookie() == null) {
                    new TwoFactorConfigTask(mPager, new I2FItemCallBack() {
                        @Override
                        public void onLoad(POJO.TwoFactorItem ret) {
                            if (ret != null) {
                                if (mFoldersMediator.openFolder(mPager, folderVO)) {
                                    openFolder();
                                }
                            }
                        }
                    }).execute();
                } else {
                    if (mFoldersMediator.openFolder(mPager, folderVO)) {
                        openFolder();
                        // After a successful open, the folder's kind picks the analytics event
                        // and, for most kinds, the pager's analytics scope.
                        if (folderVO.isOnlineStorage()) {
                            AnalyticsHelper.logEvent("Online Storage", "My Cloud");
                            mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_ONLINE_STORAGE);
                        } else if (folderVO.isCommonFolderAssigned()) {
                            AnalyticsHelper.logEvent("Assigned Storage", "My Cloud");
                            mPager.setAnalyticsScope(13);
                        } else if (folderVO.isPCD()) {
                            AnalyticsHelper.logEvent("CloudLocker", "My Cloud");
                            mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_CLOUDLOCKER);
                        } else if (folderVO.isUSB()) {
                            AnalyticsHelper.logEvent("CL-USB Extension", "My Cloud");
                            mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_USB);
                        } else if (folderVO.isTrash()) {
                            AnalyticsHelper.logEvent("Trash", "My Cloud");
                        } else if (folderVO.isAssignedUSB()) {
                            AnalyticsHelper.logEvent("Assigned Storage", "My Cloud");
                            mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_USB);
                        }
                    }
                }
            }
        } else if (ItemHelper.isFile(item)) {
            openFile(item);
        } else if (ItemHelper.isPinNode(item)) {
            openNode(item);
        } else if (ItemHelper.isPinHost(item)) {
            // Hosts open only with network. The host type sets analytics, and the Android host
            // also requests storage read permission when it is missing.
            PinHostVO hostVO = ItemHelper.getPinHost(item);
            if (hostVO != null) {
                if (DownloadHelper.isMobileNetworkAvailable()) {
                    if (hostVO.isAndroidTackApp()) {
                        AnalyticsHelper.logEvent("ATA", "My Cloud");
                        mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_ATA);
                        boolean hasPermission = PermissionHelper.isPermissionGranted(mPager, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!hasPermission) {
                            PermissionHelper.requestPermission(mPager, Manifest.permission.READ_EXTERNAL_STORAGE, LocalConstant.PERMISSION_REQEUST_ATA_STORAGE);
                            PermissionHelper.updateStoragePermissionToRequested();
                        }
                    } else if (hostVO.isTacApp()) {
                        AnalyticsHelper.logEvent("DTA", "My Cloud");
                        mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_DTA);
                    } else if (hostVO.isGoTransferTackApp()) {
                        AnalyticsHelper.logEvent("GTA", "My Cloud");
                        mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_GTA);
                    } else if (hostVO.isThumbLocker()) {
                        AnalyticsHelper.logEvent("ThumbLocker", "My Cloud");
                        mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_THUMB_LOCKER);
                    }
                    // Hiding the root folders leaves the host as the open container for the next
                    // load.
                    mFoldersMediator.dontShowRootFolders();
                    mPinMediator.openHost(hostVO);
                    setKeepListPosition(false);
                    startLoader();
                }
            }
        } else if (ItemHelper.isList(item)) {
            ListVO list = ItemHelper.getList(item);
            if (list != null) {
                // Protected, non-queued lists first run the two-factor task. After a non-null
                // result, a viewable share opens and any other share shows the PIN dialog.
                if (list.isTwofactored() && !list.isQueued()) {
                    new TwoFactorConfigTask(mPager, new I2FItemCallBack() {
                        @Override
                        public void onLoad(POJO.TwoFactorItem ret) {
                            if (ret != null) {
                                if (mController.isShareCanBeViewed(list)) {
                                    openList(list);
                                } else {
                                    DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildListTwofactorPO(list, RequestCode.ACTION_VERIFY_OPEN_ITEM));
                                }
                            }
                        }
                    }).execute();
                } else {
                    openList(list);
                }
            }
        } else if (ItemHelper.isDropboxAccount(item)) {
            // Opening an account hides the root listing so that the account's contents replace it
            // on reload.
            mFoldersMediator.dontShowRootFolders();
            mDropboxMediator.openAccount(ItemHelper.getDropboxAccount(item));
            setKeepListPosition(false);
            startLoader();
            AnalyticsHelper.logEvent("Dropbox", "My Cloud");
            mPager.setAnalyticsScope(AnalyticsScope.CATEGORY_DROPBOX);
        } else if (ItemHelper.isDropboxNode(item)) {
            // The root listing is hidden for Dropbox files too, not only for folders. Files are
            // opened with mItems instead of navigating.
            mFoldersMediator.dontShowRootFolders();
            FileStorage.Node node = ItemHelper.getDropboxNode(item);
            if (node != null) {
                if (node.isFolder()) {
                    mDropboxMediator.openFolder(node);
                    setKeepListPosition(false);
                    startLoader();
                } else { // File
                    mDropboxMediator.openFile(node, mItems);
                }
            }
        } else if (ItemHelper.isGoogleDriveAccount(item)) {
            mFoldersMediator.dontShowRootFolders();
            mGoogleDriveMediator.openAccount(ItemHelper.getGoogleDriveAccount(item));
            setKeepListPosition(false);
            startLoader();
        } else if (ItemHelper.isGoogleDriveNode(item)) {
            // For Drive, the root listing is hidden only when a folder opens.
            FileStorage.Node node = ItemHelper.getGoogleDriveNode(item);
            if (node != null) {
                if (node.isFolder()) {
                    mFoldersMediator.dontShowRootFolders();
                    mGoogleDriveMediator.openFolder(node);
                    setKeepListPosition(false);
                    startLoader();
                } else { // File
                    mGoogleDriveMediator.openFile(node, mItems);
                }
            }
        }
    }

    /**
     * The shared last step of folder navigation: clear the keep-position flag and reload.
     */
    protected void openFolder() {
        setKeepListPosition(false);
        startLoader();
    }

    public void openFolder(String dbid) {
        mFoldersMediator.openFolder(dbid);
        openFolder();
    }

    /**
     * The file is looked up by dbid and must exist, because showFile reads it without a null
     * check.
     */
    public void openFile(String dbid) {
        FileVO fileVO = mController.getFileByDBID(dbid);
        showFile(fileVO);
    }

    /**
     * Only available items are opened. A queued share file, or one with a local copy, shows
     * directly; otherwise it goes through the two-factor check. A shared object first waits for an
     * async availability check, and other item kinds do nothing.
     */
    private void openFile(AppItem item) {
        if (ItemHelper.isAvailable(item)) {
            if (ItemHelper.isShare(item)) {
                ShareVO shareVO = ItemHelper.getShare(item);
                if (shareVO != null) {
                    FileVO fileVO = ItemHelper.getFile(item);
                    // fileVO can be null here, and in that case checkTwofactoring does nothing.
                    if (fileVO != null && (fileVO.isQueued() || fileVO.hasLocalCopyPathFile())) {
                        showFile(fileVO);
                    } else {
                        checkTwofactoring(item);
                    }
                }
            } else if (ItemHelper.isSharedObject(item)) {
                SharedObjectVO sharedVO = ItemHelper.getSharedObject(item);
                // The callback runs after the async task, so the two-factor check happens only
                // when the server reports the file as available.
                new FileIsAvailableTask(mPager, sharedVO.getId(), sharedVO.share_owner, sharedVO.shareuser_id, new FileIsAvailableTask.ICallback() {
                    @Override
                    public void onComplite(boolean isAvailable) {
                        if (isAvailable) {
                            checkTwofactoring(item);
                        }
                    }
                }).execute();
            }
        }
    }

    /**
     * A file that cannot be viewed yet triggers the two-factor task. After a non-null result, a
     * file that is now viewable is shown and any other file gets the PIN dialog.
     */
    private void checkTwofactoring(AppItem item) {
        FileVO fileVO = ItemHelper.getFile(item);
        if (fileVO != null) {
            if (!mController.isShareCanBeViewed(fileVO)) {
                new TwoFactorConfigTask(mPager, new I2FItemCallBack() {
                    @Override
                    public void onLoad(POJO.TwoFactorItem item) {
                        if (item != null) {
                            if (mController.isShareCanBeViewed(fileVO)) {
                                showFile(fileVO);
                            } else {
                                DialogBuilder.showPinVerifyDialog(mPager, TwofactorHelper.buildFileTwofactorPO(fileVO, RequestCode.ACTION_VERIFY_OPEN_ITEM));
                            }
                        }
                    }
                }).execute();
            } else {
                showFile(fileVO);
            }
        }
    }

    /**
     * Scans mItems, which must exist, for a case-insensitive id match and stops at the first
     * match. Only a pin node with network available is opened.
     */
    public void openNode(String id) {
        if (id != null) {
            for (AppItem item : mItems) {
                if (id.equalsIgnoreCase(item.id)) {
                    if (ItemHelper.isPinNode(item) && DownloadHelper.isMobileNetworkAvailable()) {
                        openNode(item);
                    }
                    break;
                }
            }
        }
    }

    /**
     * File nodes are shown only with network, together with mItems. Folder nodes become the open
     * pin container and reload the page.
     */
    private void openNode(AppItem item) {
        if (ItemHelper.isPinNode(item)) {
            PinNodeVO nodeVO = ItemHelper.getPinNode(item);
            if (nodeVO.isFile()) {
                if (DownloadHelper.isMobileNetworkAvailable()) {
                    PinNodeHelper.showPinAppFile(mPager, MimeTypeHelper.getInstance(), nodeVO, mItems);
                }
            } else if (nodeVO.isFolder()) {
                mFoldersMediator.dontShowRootFolders();
                mPinMediator.openNode(ItemHelper.getPinNodeItem(item));
                setKeepListPosition(false);
                startLoader();
            }
        }
    }

    public void openSharedObject(String id) {
    }

    /**
     * Trashed files only show a hint. Other files open together with mItems and the current
     * pagination, so the viewer gets the same context.
     */
    private void showFile(FileVO fileVO) {
        if(fileVO.isTrashed()) {
            ToastHelper.show(R.string.open_trash_file_hint);
        } else {
            FileHelper.showFile(mPager, MimeTypeHelper.getInstance(), fileVO, mItems, getPaginationVO());
        }
    }

    public void openList(String dbid) {
        openList(mListMediator.getListByDbid(dbid));
    }

    /**
     * Folder and pin state are cleared before the list opens, so the list becomes the only open
     * container and getOpeningItemName returns its name.
     */
    private void openList(ListVO listVO) {
        mFoldersMediator.clearFolders(mStartPO != null);
        mPinMediator.clearAll();
        mListMediator.openList(listVO);
        setKeepListPosition(false);
        startLoader();
    }

    /**
     * A null result means no list was created. Otherwise the new item is appended to mItems
     * directly, without a reload.
     */
    public void createList(String name) {
        ListItem newList = mListMediator.createList(name);
        if (newList != null) {
            mItems.add(newList);
        }
    }

    public void editList(AppItem item, String name) {
        if (item != null) {
            mListMediator.editList(item, name);
        }
    }

    /**
     * Builds pagination from the open list and folder ids (each set only when that container is
     * open), the device flag, and the bundle's sort settings.
     */
    public PaginationVO getPaginationVO() {
        PaginationVO pagingVO = new PaginationVO();
        ListVO listVO = getOpenedList();
        if (listVO != null) {
            pagingVO.listId = listVO.dbid;
        }
        pagingVO.onDeviced = isOnDevice();
        pagingVO.sortDirection = OpusStorageBundle.getInstance().getSortDirection();
        pagingVO.sortField = OpusStorageBundle.getInstance().getSortOrder();
        // Folders are ignored whenever isFoldersShow is false, for example on list pages.
        pagingVO.ignoreFolder = !isFoldersShow();
        FolderVO folderVO = getOpenedFolder();
        if (folderVO != null) {
            pagingVO.folderId = folderVO.dbid;
        }
        return pagingVO;
    }

    /**
     * The load entry point; it returns the result of showData unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ArrayList<AppItem> load() {
        return showData();
    }

    // -----------------------------------------------------------------------------------------
    public void notifyDataSetChanged(Handler handler, RecyclerView recyclerView) {
        // Posts the refresh instead of running it at once. While the RecyclerView is computing
        // layout, the runnable posts itself again, so the adapter is notified only outside layout,
        // where RecyclerView rejects data change notifications.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetChanged(handler, recyclerView);
                }
            }
        });
    }

    /**
     * Refreshes through the listener only, and does nothing while none is attached.
     */
    protected void notifyDataSetChanged() {
        if (mListener != null) {
            mListener.notifyDataSetChanged();
        }
    }

    /**
     * State events are handled only while the root listing is shown or a pin host is open. The
     * root folder id is URL-decoded when present, MOUNTED and STOPPED are forwarded to
     * PinNodeHelper, other states are ignored, and stream errors are only logged.
     */
    private void initTackAppServiceListener() {
        TackServiceFacade tackServiceFacade = MeltaVexApplication.getApp().appComponent().getTackServiceFacade();
        mStateDisposable = tackServiceFacade
                .getStateObservable()
                .subscribe(state -> {
                    if (mFoldersMediator.isShowRootFolders() || mPinMediator.isOpenedHost()) {
                        String id = tackServiceFacade.getRootFolderId();
                        if (id != null) {
                            id = URLDecoder.decode(tackServiceFacade.getRootFolderId());
                        }
                        if (state == TackService.State.MOUNTED) {
                            PinNodeHelper.hostWasMounted(mPager, id);
                        } else if (state == TackService.State.STOPPED) {
                            PinNodeHelper.hostWasUnmounted(mPager, id);
                        }
                    }
                }, throwable -> {
                    Timber.w(throwable, "Tack service has been stopped with error");
                });
    }

    /**
     * Replaces any earlier listener; only one is notified.
     */
    public void addListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Disposing the subscription stops Tack state events from reaching this page.
     */
    public void destroy() {
        mStateDisposable.dispose();
    }

    /**
     * Used by callbacks that may run after the listener changed.
     */
    protected boolean isListener() {
        return mListener != null;
    }
}
