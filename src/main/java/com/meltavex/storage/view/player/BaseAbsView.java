/*
 * Drives the toolbar, action-bar menu and overflow popup of an audio player screen built on a
 * Mosby MVP view-state activity, reading playback state such as duration, loading and playing from
 * the presenter. Each time the current ViewerItem changes, the code works out what kind of item it
 * is (shared object, pin node, file, or Dropbox or Google Drive node) and stores the result in
 * mMenuType and permissionWithUsb. The toolbar icons and the overflow popup built by
 * OverflowMenuFactory read those two fields back, so onCreateOptionsMenu or dataChanged must run
 * before the popup is built. Overflow clicks go through onOverflowItemSelected, and dialog results
 * come back through the MeltaVexDialogListener callbacks. onCreate registers a content observer
 * and a broadcast receiver, and onDestroy unregisters both.
 */
package com.meltavex.storage.view.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.hannesdorfmann.mosby.mvp.viewstate.MvpViewStateActivity;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.asynctasks.LoadSharedObjectTask;
import com.meltavex.storage.asynctasks.LoadSinglePinNodeTask;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.model.vo.PermissionVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.receiver.ISharedUpdatable;
import com.meltavex.storage.receiver.IUIUpdate;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.receiver.UIUpdateReceiver;
import com.meltavex.storage.view.FilesContentObserver;
import com.meltavex.storage.view.IMenuView;
import com.meltavex.storage.view.IObservable;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.dialogs.AlertDialogFrageMent;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;
import com.meltavex.storage.view.dialogs.MeltaVexDialogFragement;
import com.meltavex.storage.view.mediators.ViwerUpdateMediator;
import com.meltavex.storage.view.menu.ActionsMenu;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage.view.renderer.OpusPermission;
import com.meltavex.storage2.data.entity.cloudstorage.ListStorageImpl;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.entity.PermissionEntity;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.dialog.CopyrightDialog;
import com.meltavex.storage2.presentation.view.dialog.FileEditDialog;
import com.meltavex.storage2.presentation.view.dialog.NodeDeleteDialog;
import com.meltavex.storage2.presentation.view.home.AddListActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import timber.log.Timber;

public abstract class BaseAbsView<P extends BasePlayerPresenter<PlayerView>> extends MvpViewStateActivity<PlayerView, P>
        implements ISharedUpdatable, IUIUpdate, IUpdatable, IMenuView, IObservable, MeltaVexDialogFragement.MeltaVexDialogListener {

    /**
     * Values for mMenuType. onCreateOptionsMenu chooses one from the kind and ownership of the
     * current item, and OverflowMenuFactory.create switches on it to pick the popup menu resource
     * and decide which entries to hide.
     */
    protected static final int MENU_ORIGINAL = 1;
    protected static final int MENU_TRASHED = 2;
    protected static final int MENU_SHARED = 3;
    protected static final int MENU_PINAPP = 4;
    protected static final int MENU_PINNED = 5;
    protected static final int MENU_LOCAL_ATA = 6;

    protected Toolbar toolbar;
    protected TextView title;
    protected TextView subTitle;
    protected TextView subTitleFormat;
    protected ImageView thumbnailIconInBar;

    /**
     * The menu passed to onCreateOptionsMenu, kept so later calls can rebuild it or change item
     * visibility without waiting for the framework to hand it over again.
     */
    protected Menu mActionbarMenu;
    protected FilesContentObserver mContentObserver;

    private UIUpdateReceiver updateReceiver;

    /**
     * Compared against file.isMy() in updateMenu. The menu is rebuilt only when the two differ,
     * and the rebuild then stores the new value here.
     */
    protected boolean isMyFile = true;
    /**
     * Both key flags start true and are overwritten in onCreate from the device's hardware keys.
     * On platforms older than Ice Cream Sandwich hasMenuKey keeps its default of true.
     */
    protected boolean hasMenuKey = true;
    protected boolean hasBackKey = true;
    protected int mMenuType = MENU_ORIGINAL;

    PasteNodeHolder pasteNodeHolder;
    NodeInteractor nodeInteractor;
    protected ParcelableNodeDescriptor parentFolder;

    /**
     * The item currently shown. Nearly every method converts it to an AppItem through ItemHelper
     * before branching on its type, and most paths skip their work when it is null.
     */
    protected ViewerItem currentItem = null;
    protected ArrayList<ViewerItem> mPlayList = null;

    /**
     * Permission of the current file, refreshed in dataChanged and in the file branch of
     * onCreateOptionsMenu. When it is non-null and the user is not the owner, it narrows the
     * share, no-share and overflow icons as well as the MENU_ORIGINAL popup entries.
     */
    private PermissionVO permissionWithUsb = null;

    /**
     * Created anew every time the options menu is created, so it always reads the latest mMenuType
     * and permissions when it builds a popup.
     */
    protected BaseAbsView<P>.OverflowMenuFactory mMenuFactory;
    /**
     * Decides whether the overflow icon stays visible when the item's permission says no overflow
     * icon is needed in the viewer.
     */
    protected boolean hasCloseItemInSubMenu = false;

    private LoadSharedObjectTask mLoadShareUserTask = null;
    private PagingTask mPagingTask = null;

    private LoadSinglePinNodeTask mLoadSinglePinNodeTask = null;

    private ViwerUpdateMediator mUpdateMediator;

    /**
     * Called when watched data changes. If the current file has vanished, or its trashed state no
     * longer matches the menu type, the play list gets a chance to drop it first and stop the
     * refresh. Otherwise the toolbar text and icons are refreshed from the file.
     */
    @Override
    public void dataChanged() {
        AppItem item = ItemHelper.transferAppItemFromViewerItem(currentItem);
        if (ItemHelper.isFile(item)) {
            FileVO file = ItemHelper.getFile(item);
            if (file == null) {
                // A null file means the item no longer resolves to a file record. When
                // removeItemsFromPlayList reports that it handled the removal, nothing is left to
                // refresh.
                if (removeItemsFromPlayList(true)) {
                    return;
                }
            } else if ((!file.isTrashed() && mMenuType == MENU_TRASHED)
                    || (file.isTrashed() && mMenuType == MENU_ORIGINAL)) {
                // A restored file seen in the trash menu, or a trashed file seen in the normal
                // menu, also triggers removal. The flag passed says whether the viewer is showing
                // trash.
                if (removeItemsFromPlayList(mMenuType == MENU_TRASHED)) {
                    return;
                }
            }
            if (file != null) {
                permissionWithUsb = ItemHelper.getPermissionVOByFile(file);

                String fileName = file.name;
                // The extension is cut only when the dot is past index 1. For example, "song.mp3"
                // becomes "song", while "a.mp3" (dot at 1) and ".mp3" (dot at 0) keep their full
                // names.
                int pos = file.name.lastIndexOf(".");
                if (pos > 1) {
                    fileName = file.name.substring(0, pos);
                }
                if (toolbar != null) {
                    if (this.title != null)
                        this.title.setText(fileName);
                    if (this.subTitle != null) {
                        // The subtitle shows the presenter's current track length formatted by
                        // getTimeStr, not a value stored on the file.
                        String totaltime = getTimeStr(presenter.getCurrentTrackDuration());
                        this.subTitle.setText(totaltime);
                    }
                    if (this.subTitleFormat != null)
                        this.subTitleFormat.setText(file.ext.toUpperCase());
                }
                updateActionBarIcons(file);
            }
        }
        // Runs even when the item is not a file, so every item type gets a thumbnail. Before the
        // viewer has a current item there is none to show.
        if (item != null)
            initActionBarIcon(item);
    }

    /**
     * Shows the first icon URL of the item as the toolbar thumbnail through the lazy image loader,
     * with song_cover as the placeholder. When the item has no URLs, song_cover is set directly.
     * Nothing happens before the toolbar exists.
     */
    protected void initActionBarIcon(AppItem item) {
        if (toolbar != null) {
            ImageLoader imageLoader = ImageLoader.getInstance(this);
            if (item.icon_urls != null && item.icon_urls.size() > 0) {
                imageLoader.displayMusicIcon(item.icon_urls.get(0), R.drawable.song_cover, thumbnailIconInBar);
            } else {
                thumbnailIconInBar.setImageResource(R.drawable.song_cover);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before the window's content is created, so this
        // call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // ViewConfiguration.hasPermanentMenuKey only exists from API level 14, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        super.onCreate(savedInstanceState);

        // The observer watches FileDBMetaData.FOLDER_URI and gets this activity as its view. The
        // Handler is created on the main thread, so observer callbacks are delivered there.
        // onDestroy unregisters this observer.
        mContentObserver = new FilesContentObserver(new Handler());
        mContentObserver.setView(this);
        getContentResolver().registerContentObserver(FileDBMetaData.FOLDER_URI, false, mContentObserver);

        // Listens for "UpdateNodeItem" broadcasts and calls back into this activity through the
        // IUIUpdate methods such as nodeItemUpdated. onDestroy unregisters it.
        updateReceiver = new UIUpdateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateNodeItem");
        registerReceiver(updateReceiver, filter);

        mUpdateMediator = new ViwerUpdateMediator(this, this);

        // initData needs the presenter to exist, which the MVP base class arranges during
        // super.onCreate, so this call has to stay after it.
        initData();
        initMenu();
    }

    /**
     * Passes the launch intent's pagination state to the presenter. hasMore is true only when the
     * "total files" extra is above 101. For example, 102 gives true, and 101 or a missing extra
     * (which getInt reads as 0) gives false.
     */
    private void initData() {
        final Bundle extras = getIntent().getExtras();
        PaginationVO paginationVO = extras.getParcelable("pagination vo");
        boolean hasMore = extras.getInt("total files") > 101;
        presenter.initData(paginationVO, hasMore, 50);
    }

    @Override
    protected void onRestart() {
        // Toolbar text and icons are refreshed when the activity comes back to the foreground,
        // because the item may have changed while it was stopped.
        super.onRestart();
        updateActionBarIcons();
    }

    /**
     * Runs each time the menu is about to be shown. It hides sharing for gallery items and for
     * non-owners without share permission, hides the overflow icon unless the popup has a close
     * entry, and then sets play and pause from the presenter state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shareMenu = menu.findItem(R.id.action_file_share);
        MenuItem noShareMenu = menu.findItem(R.id.action_file_no_share);
        if (currentItem != null && currentItem.isFromGallery()) {
            setVisibleSafely(shareMenu, false);
        }
        if (permissionWithUsb != null && !permissionWithUsb.isOwner()) {
            if (!permissionWithUsb.canShare()) {
                setVisibleSafely(shareMenu, false);
                setVisibleSafely(noShareMenu, false);
            }
            if (!permissionWithUsb.needOverflowIconInViewer()) {
                final MenuItem overflowMenu = menu.findItem(R.id.action_overflow);
                setVisibleSafely(overflowMenu, hasCloseItemInSubMenu);
            }
        }
        // Both share entries end up hidden here whatever the checks above decided.
        setVisibleSafely(shareMenu, false);
        setVisibleSafely(noShareMenu, false);

        updateBarPlayMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.abs_viewer_menu, menu);
        mActionbarMenu = menu;
        // The menu is cleared right after the default inflate so that each branch below inflates
        // its own resource into an empty menu. This is also why calling the method again from
        // updateMenu leaves no duplicate items.
        mActionbarMenu.clear();

        AppItem item = ItemHelper.transferAppItemFromViewerItem(currentItem);
        if (item != null) {
            if (ItemHelper.isSharedObject(item)) {
                SharedObjectVO sharedItem = ItemHelper.getSharedObject(item);
                // A shared object that is not the user's own, not a pinned file and not a file
                // leaves the menu empty and mMenuType unchanged.
                if (sharedItem.isMy()) {
                    inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
                    mMenuType = MENU_PINAPP;
                } else if (sharedItem.isPinnedFile()) {
                    mMenuType = MENU_PINNED;
                    inflater.inflate(R.menu.abs_viewer_menu_shared, mActionbarMenu);
                } else if (sharedItem.isFile()) {
                    mMenuType = MENU_SHARED;
                    isMyFile = false;
                    inflater.inflate(R.menu.abs_viewer_menu_shared, mActionbarMenu);
                }
            } else if (ItemHelper.isPinNode(item)) {
                PinNodeItem pinnedNode = ItemHelper.getPinNodeItem(item);
                // The pin host is looked up by the node id. A local host turns an owned pin node
                // into MENU_LOCAL_ATA, which removes download-to-device from the popup. Any other
                // host, or no host, gives MENU_PINAPP.
                PinHostVO pinHostVO = Controller.getInstance().getPinHostByTackId(pinnedNode.id);
                if (pinnedNode.isMy()) {
                    inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
                    if (pinHostVO != null && pinHostVO.isLocal()) {
                        mMenuType = MENU_LOCAL_ATA;
                    } else {
                    mMenuType = MENU_PINAPP;
                    }
                } else {
                    mMenuType = MENU_PINNED;
                    inflater.inflate(R.menu.abs_viewer_menu_shared, mActionbarMenu);
                }
            } else if (ItemHelper.isFile(item)) {
                FileVO file = ItemHelper.getFile(item);
                permissionWithUsb = ItemHelper.getPermissionVOByFile(file);
                if (file.isTrashed()) {
                    inflater.inflate(R.menu.abs_viewer_menu_trash, mActionbarMenu);
                    mMenuType = MENU_TRASHED;
                } else if (file.isMy() || permissionWithUsb != null) {
                    mMenuType = MENU_ORIGINAL;
                    inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
                    updateActionBarIcons(file);
                } else if (!file.isMy() && permissionWithUsb == null) {
                    mMenuType = MENU_SHARED;
                    isMyFile = false;
                    inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
                }
            } else if (ItemHelper.isDropboxNode(item) || ItemHelper.isGoogleDriveNode(item)) {
                mMenuType = MENU_PINNED;
                inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
                updateActionBarIcons();
            }
        } else {
            inflater.inflate(R.menu.abs_viewer_menu, mActionbarMenu);
        }
        // Always runs after the branches, so the icons match the freshly inflated menu even in the
        // branches that already refreshed them.
        updateActionBarIcons();

        mMenuFactory = new OverflowMenuFactory();
        return super.onCreateOptionsMenu(menu);
    }

    public void updateMenu() {
        final AppItem item = ItemHelper.transferAppItemFromViewerItem(currentItem);
        FileVO file = new FileVO();
        if (ItemHelper.isFile(item)) {
            file = ItemHelper.getFile(item);
        } else {
            file.name = item.name;
            file.isTrashed = "N";
        }
        boolean isUpDate = false;
        if (file != null && mActionbarMenu != null && file.isMy() != isMyFile) {
            isMyFile = file.isMy();
            onCreateOptionsMenu(mActionbarMenu);
            isUpDate = true;
        }
        if (!isUpDate) {
            updateActionBarIcons();
        }
    }

    /**
     * Refreshes from the currentItem field, not from the argument, so the field has to be set
     * before this is called.
     */
    protected void updateCurrentItem(ViewerItem currentItem) {
        updateActionBarIcons();
    }

    protected void exitViewer() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ItemHelper.transferAppItemFromViewerItem(currentItem);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_overflow:
                AnalyticsHelper.logEvent("Action Menu (Music player)", AnalyticsScope.getInstance().getContentCategoryByScope());
                break;

            case R.id.action_play:
            case R.id.action_pause:
                presenter.playAction();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCode.COPY_FILE:
            case RequestCode.ACTION_DOWNLOAD_TO_STORAGE:
                if (data != null) {
                    AppItem appItem = ItemHelper.transferAppItemFromViewerItem(currentItem);
                    String folderId = data.getStringExtra("selected_folder_id");
                    String dropboxAccount = data.getStringExtra("dropbox_account");
                    String dropboxNode = data.getStringExtra("dropbox_node");
                    if (folderId != null) {
                        MenuMediator.downloadItemToStorage(this, appItem, folderId);
                    } else {
                        presenter.copyFileOfDropBox(appItem, dropboxAccount, dropboxNode);
                    }
                }
                break;

            case RequestCode.ACTION_VERIFY_DOWNLOAD_TO_STORAGE:
                DialogBuilder.showFolderTreeView(this, ItemHelper.transferAppItemFromViewerItem(currentItem));
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes the toolbar for the current item in two passes. The first sets the title from a
     * generic action-menu conversion of the item. The second overrides it for files (owned files
     * re-read by DB id from Controller) and for shared objects (using their FileVO). Pin nodes
     * keep the first title.
     */
    protected void updateActionBarIcons() {
        AppItem curItem = ItemHelper.transferAppItemFromViewerItem(currentItem);
        if (curItem == null) {
            return;
        }
        updateActionBarTitle(ItemHelper.convertPinNodeItem(curItem, new ActionsMenu.ActionMenuItem()));
        FileVO file = new FileVO();
        if (ItemHelper.isFile(curItem)) {
            // File items are cast to ShareItem here to read ownership.
            if (((ShareItem) curItem).isMy()) {
                updateActionBarTitle(Controller.getInstance().getFileByDBID(curItem.id));
            } else {
                file = ItemHelper.getFile(curItem);
                updateActionBarTitle(file);
            }
        } else if (ItemHelper.isSharedObject(curItem)) {
            SharedObjectVO sharedVO = ItemHelper.getSharedObject(curItem);
            if (sharedVO != null) {
                updateActionBarTitle(sharedVO.getFileVO());
                updateActionBarIcons(sharedVO.getFileVO());
            }
        } else if (ItemHelper.isPinNode(curItem)) {
        }
    }

    /**
     * Formats milliseconds as "mm:ss". Zero or negative durations give "00:00". Hours are dropped
     * by the modulo: 3,725,000 ms is 3,725 s, so seconds are 5 and minutes are 62 % 60 = 2, which
     * gives "02:05".
     */
    protected String getTimeStr(long duration) {
        String timeStr = "00:00";
        if (duration > 0) {
            long second = duration / 1000 % 60;
            long minute = duration / 1000 / 60 % 60;
            String minuteStr = String.format("%02d", minute);
            String secondStr = String.format("%02d", second);
            timeStr = minuteStr + ":" + secondStr;
        }
        return timeStr;
    }

    /**
     * Splits the name at its last dot, putting the stem in the title and the upper-cased extension
     * in the format subtitle. For "track.flac" that gives "track" and "FLAC". For a name with no
     * dot, pos is -1, so the extension becomes the whole name.
     */
    protected void updateActionBarTitle(ShareVO vo) {
        if (vo == null || vo.name == null) {
            return;
        }
        String fileName = vo.name;
        int pos = vo.name.lastIndexOf(".");
        String ext = vo.name.substring(pos + 1);
        if (pos > 1) {
            fileName = vo.name.substring(0, pos);
        }
        if (toolbar != null) {
            if (title != null)
                title.setText(fileName);
            if (subTitle != null) {
                String totaltime = getTimeStr(presenter.getCurrentTrackDuration());
                subTitle.setText(totaltime);
            }
            if (subTitleFormat != null)
                subTitleFormat.setText(ext.toUpperCase());
        }
        // After the text, the menu icons are updated for the same record and the thumbnail is
        // reloaded from the current item.
        updateActionBarIcons(vo);
        initActionBarIcon(ItemHelper.transferAppItemFromViewerItem(currentItem));
    }

    /**
     * Sets the visibility of the share, no-share and overflow icons from the record's sharing
     * state and from the permissions of the current viewer item, then refreshes play and pause.
     * Nothing happens until the action-bar menu exists.
     */
    protected void updateActionBarIcons(ShareVO vo) {
        if (vo == null)
            return;
        if (mActionbarMenu != null) {
            MenuItem noshareMenu = mActionbarMenu.findItem(R.id.action_file_no_share);
            MenuItem shareMenu = mActionbarMenu.findItem(R.id.action_file_share);
            MenuItem mOverFlow = mActionbarMenu.findItem(R.id.action_overflow);

            // A record without a DB id hides all three icons and skips the play and pause refresh
            // as well.
            if (vo.dbid == null) {
                setVisibleSafely(noshareMenu, false);
                setVisibleSafely(shareMenu, false);
                setVisibleSafely(mOverFlow, false);
                return;
            }
            ViewerItem viewerItem = currentItem;
            // The no-share icon replaces the share icon when the record's first user is a named
            // user rather than "anonymous", or when the viewer item's isShared is 0.
            if ((vo.users != null && vo.users.length > 0 && !"anonymous".equalsIgnoreCase(vo.users[0])) || (viewerItem != null && viewerItem.isShared == 0)) {
                setVisibleSafely(shareMenu, false);
                setVisibleSafely(noshareMenu, true);
            } else {
                setVisibleSafely(shareMenu, true);
                setVisibleSafely(noshareMenu, false);
            }
            // Rules applied afterwards can only narrow the earlier result. An item the user does
            // not own loses both share icons without share permission, and loses the overflow icon
            // without download permission.
            if (viewerItem != null && !OpusHelper.isMy(viewerItem.owner) && !Constant.hasPermission(viewerItem.permission, Constant.PERMISSION_SHARE)) {
                setVisibleSafely(shareMenu, false);
                setVisibleSafely(noshareMenu, false);
            }
            if (viewerItem != null && !OpusHelper.isMy(viewerItem.owner) && !Constant.hasPermission(viewerItem.permission, Constant.PERMISSION_DOWNLOAD)) {
                setVisibleSafely(mOverFlow, false);
            } else {
                setVisibleSafely(mOverFlow, true);
            }
            if (permissionWithUsb != null && !permissionWithUsb.isOwner()) {
                if (!permissionWithUsb.canShare()) {
                    setVisibleSafely(shareMenu, false);
                    setVisibleSafely(noshareMenu, false);
                }
                if (permissionWithUsb.needOverflowIconInViewer()) {
                    setVisibleSafely(mOverFlow, true);
                } else {
                    setVisibleSafely(mOverFlow, hasCloseItemInSubMenu);
                }
            }
            // Both share entries end up hidden at this point whatever the rules above decided,
            // while the overflow visibility they set is kept.
            setVisibleSafely(noshareMenu, false);
            setVisibleSafely(shareMenu, false);
            updateBarPlayMenu(mActionbarMenu);
        }

    }

    /**
     * Shows one of play or pause according to the presenter, or neither while a track is loading,
     * so the user cannot toggle playback mid-load.
     */
    protected void updateBarPlayMenu(Menu actionbarMenu) {
        if (actionbarMenu == null) {
            return;
        }
        MenuItem playMenu = actionbarMenu.findItem(R.id.action_play);
        MenuItem pauseMenu = actionbarMenu.findItem(R.id.action_pause);
        if (presenter.isLoading()) {
            setVisibleSafely(pauseMenu, false);
            setVisibleSafely(playMenu, false);
        } else if(presenter.isPlaying()) {
            setVisibleSafely(pauseMenu, true);
            setVisibleSafely(playMenu, false);
        } else {
            setVisibleSafely(pauseMenu, false);
            setVisibleSafely(playMenu, true);
        }
    }

    /**
     * findItem returns null when the inflated resource lacks the id, as some of the menus here do,
     * so each visibility change goes through this guard.
     */
    private void setVisibleSafely(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
        }
    }

    /**
     * Uses the presenter's current item, which is not necessarily the currentItem field, so node
     * actions follow what the presenter is playing.
     */
    protected NodeDescriptor getCurrentNode() {
        return getCurrentNode(presenter.getCurrentItem());
    }

    protected NodeDescriptor getCurrentNode(ViewerItem item) {
        return new NodeEntity(convertType(item), item.dbid, item.parentId, item.storageId, item.name, false);
    }

    /**
     * Maps the viewer item's type string, compared case-insensitively, to a node type. Blank or
     * unknown strings give NONE. A pinned file whose path starts with "file" is treated as
     * ATA_LOCAL, and any other pinned file as PINNED_FILE.
     */
    private NodeDescriptor.Type convertType(ViewerItem item) {
        final String type = item.type;

        if (type == null || type.trim().length() == 0) {
            return NodeDescriptor.Type.NONE;
        } else if (type.equalsIgnoreCase(ViewerItem.TYPE_FILE)) {
            return NodeDescriptor.Type.ONLINE_FILE;
        } else if (type.equalsIgnoreCase(ViewerItem.TYPE_GOOGLE_DRIVE_FILE)) {
            return NodeDescriptor.Type.DRIVE;
        } else if (type.equalsIgnoreCase(ViewerItem.TYPE_DROPBOX_FILE)) {
            return NodeDescriptor.Type.DROPBOX;
        } else if (type.equalsIgnoreCase(ViewerItem.TYPE_NODE)) {
            return NodeDescriptor.Type.TACKAPP;
        } else if(type.equalsIgnoreCase(ViewerItem.TYPE_SHARED_FILE)) {
            return NodeDescriptor.Type.SHARED_FILE;
        } else if(type.equalsIgnoreCase(ViewerItem.TYPE_PINNED_FILE)) {
            if (item.path.startsWith("file")) {
                return NodeDescriptor.Type.ATA_LOCAL;
            } else {
                return NodeDescriptor.Type.PINNED_FILE;
            }
        } else {
            return NodeDescriptor.Type.NONE;
        }
    }

    /**
     * Handles overflow popup clicks. The item, its file record, its shared object and its node
     * descriptor are all resolved up front, even though each action uses only some of them.
     * Unlisted ids do nothing, and the method returns false except for the two early exits below.
     */
    protected boolean onOverflowItemSelected(MenuItem item) {
        final Context context = MeltaVexApplication.getAppContext();
        AppItem appItem = ItemHelper.transferAppItemFromViewerItem(currentItem);
        FileVO fileVO = ItemHelper.getFile(appItem);
        FileItem mSelectedItem = new FileItem(fileVO);
        Controller controller = Controller.getInstance();
        SharedObjectVO sharedObject = ItemHelper.getSharedObject(appItem);
        AnalyticsScope scope = AnalyticsScope.getInstance();
        NodeDescriptor currentNode = getCurrentNode();

        switch (item.getItemId()) {
            case R.id.action_file_cut:
            case R.id.file_action_move:
                AnalyticsHelper.logEvent("Cut (Music player)", scope.getContentCategoryByScope());
                // Cut and copy only record the node in the paste holder and show a success toast
                // for one item. The move or copy itself happens when the user pastes elsewhere.
                pasteNodeHolder.addMoveNode(currentNode);
                onMoveItemSelected(1);
                break;
            case R.id.action_file_copy:
            case R.id.file_action_copy:
                presenter.onMenuItemClicked();
                AnalyticsHelper.logEvent("Copy (Music player)", scope.getContentCategoryByScope());
                pasteNodeHolder.addCopyNode(currentNode);
                onCopyItemSelected(1);
                break;
            case R.id.action_download_to_storage:
                presenter.onMenuItemClicked();
                pasteNodeHolder.addCopyNode(currentNode);
                onCopyItemSelected(1);
                AnalyticsHelper.logEvent("Copy", scope.getContentCategoryByScope());
                break;
            case R.id.action_download_to_device:
                nodeInteractor.download(this, currentNode);
                AnalyticsHelper.logEvent("Download to my device", scope.getContentCategoryByScope());
                break;
            case R.id.action_download_original:
            case R.id.file_action_download:
                AnalyticsHelper.logEvent("Download Original (Music player)", scope.getContentCategoryByScope());
                MenuMediator.downloadToDevice(this, appItem);
                break;
            case R.id.action_file_delete:
            case R.id.file_action_delete:
                AnalyticsHelper.logEvent("Delete (Music player)", scope.getContentCategoryByScope());
                // Deleting passes the parent folder along with the node so that the delete dialog
                // knows where the node lives.
                NodeDeleteDialog.showFileDelete(this, parentFolder, currentNode);
                break;
            case R.id.action_file_rename:
            case R.id.file_action_edit:
                presenter.onMenuItemClicked();
                AnalyticsHelper.logEvent("Rename (Music player)", scope.getContentCategoryByScope());
                FileEditDialog.show(this, currentNode);
                break;
            case R.id.pinned_to_me_preview_custom_message:
                AnalyticsHelper.logEvent("View custom message (Music player)", scope.getContentCategoryByScope());
                MenuMediator.takeActionMenu(this, appItem, item.getItemId());
                break;
            case R.id.file_action_share_link:
                AnalyticsHelper.logEvent("Share Link", scope.getContentCategoryByScope());
                if (CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
                    if (isNodeSharedByContacts(currentNode) && !DownloadHelper.isMobileNetworkAvailable()) {
                        return true;
                    }
                    ShareLinksMvpActivity.show(this, ParcelableNodeDescriptor.fromNode(currentNode));
                } else if (DownloadHelper.isMobileNetworkAvailable(this, true)) {
                    CopyrightNoticeHelper.getCopyrightConfirmed()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(copyrightConfirmed -> {
                                if (copyrightConfirmed && !isFinishing()) {
                                    ShareLinksMvpActivity.show(this, ParcelableNodeDescriptor.fromNode(currentNode));
                                } else if (!isFinishing()) {
                                    CopyrightDialog.show(this, currentNode);
                                }
                            }, error -> Timber.e("get copyright confirm info failed"));
                }
                break;
            case R.id.action_file_share:
                AnalyticsHelper.logEvent("Share (Music player)", scope.getContentCategoryByScope());
                presenter.onMenuItemClicked();
                shareFile();
                break;
            case R.id.add_members:
                if (CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
                    if (isNodeSharedByContacts(currentNode) && !DownloadHelper.isMobileNetworkAvailable()) {
                        return true;
                    }
                    MembersActivity.showMembersAddScreen(this, ParcelableNodeDescriptor.fromNode(currentNode));
                    AnalyticsHelper.logEvent("Add people", scope.getContentCategoryByScope());
                } else if (DownloadHelper.isMobileNetworkAvailable(this, true)) {
                    CopyrightNoticeHelper.getCopyrightConfirmed()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(copyrightConfirmed -> {
                                if (copyrightConfirmed && !isFinishing()) {
                                    MembersActivity.showMembersAddScreen(this, ParcelableNodeDescriptor.fromNode(currentNode));
                                    AnalyticsHelper.logEvent("Add people", scope.getContentCategoryByScope());
                                } else if (!isFinishing()) {
                                    CopyrightDialog.show(this, currentNode);
                                }
                            }, error -> Timber.e("get copyright confirm info failed"));
                }
                break;
            case R.id.file_action_available_offline:
                // Queueing for offline use needs a network. Shared objects are queued through
                // MenuMediator. Plain files are queued only when they are currently unqueued, so a
                // repeated tap does nothing. The queue-on-device case below behaves the same way.
                if (DownloadHelper.isMobileNetworkAvailable(context)) {
                    AnalyticsHelper.logEvent("On Device (Music player)", scope.getContentCategoryByScope());
                    if (sharedObject != null) {
                        MenuMediator.queued(this, appItem, null);
                    } else if (fileVO != null && fileVO.isUnqueued()) {
                        controller.queueFile(context, fileVO);
                    }
                }
                break;
            case R.id.action_queue_on_device:
                if (DownloadHelper.isMobileNetworkAvailable(context)) {
                    AnalyticsHelper.logEvent("On Device (Music player)", scope.getContentCategoryByScope());
                    if (sharedObject != null) {
                        MenuMediator.queued(this, appItem, null);
                    } else if (fileVO != null && fileVO.isUnqueued()) {
                        controller.queueFile(context, fileVO);
                    }
                }
                break;
            case R.id.action_queue_remove_queued:
                AnalyticsHelper.logEvent("Remove from device (Music player)", scope.getContentCategoryByScope());
                // Removing and cancelling each prefer the shared object when there is one. A plain
                // file is acted on only when its queue state matches the action.
                if (sharedObject != null) {
                    controller.unqueueSharedFile(sharedObject);
                } else if (fileVO != null && fileVO.isQueued()) {
                    controller.unqueueFile(fileVO);
                }
                break;
            case R.id.action_queue_cancel_queuing:
                AnalyticsHelper.logEvent("Cancel downloading (Music player)", scope.getContentCategoryByScope());
                if (sharedObject != null) {
                    controller.cancelQueuingFile(context, sharedObject.getFileVO());
                } else if (fileVO != null && fileVO.isQueuing()) {
                    controller.cancelQueuingFile(context, fileVO);
                }
                break;
            case R.id.action_delete_from_trash:
            	presenter.onMenuItemClicked();
                DialogBuilder.showDeleteFromTrashAlertDialog(this, item.getItemId(), mSelectedItem);
                break;
            case R.id.action_restore_from_trash:
                restoreFromTrash(appItem);
                break;
            case R.id.action_close_player:
                AnalyticsHelper.logEvent( "Close (Music player)", scope.getContentCategoryByScope());
                // The presenter stops the audio before the activity finishes, so playback does not
                // go on after the screen closes.
                presenter.exitAudioPlayer();
                finish();
                break;
            case R.id.action_node_rename:
                presenter.onMenuItemClicked();
                AnalyticsHelper.logEvent("Rename (Music player)", scope.getContentCategoryByScope());
                FileEditDialog.show(this, currentNode);
                break;
            case R.id.action_node_delete:
                AnalyticsHelper.logEvent("Delete (Music player)", scope.getContentCategoryByScope());
                NodeDeleteDialog.showFileDelete(this, parentFolder, currentNode);
                break;

            case R.id.action_add_to_list:
            case R.id.file_action_add_to_list:
            presenter.onMenuItemClicked();
            AnalyticsHelper.logEvent("Add to List (Music player)", scope.getContentCategoryByScope());
            // The list storage root is fetched asynchronously, and the AddListActivity starts with
            // both the root and the current node when the fetch emits.
            ListStorageImpl.getListStorage().getRootNode().subscribe(node -> {
                Intent intent = new Intent(this, AddListActivity.class);
                Timber.e("node =" + currentNode);
                intent.putExtra("arg.root.node_descriptor", ParcelableNodeDescriptor.fromNode(node));
                intent.putExtra("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(currentNode));
                startActivity(intent);
            });
            break;
        }
        return false;
    }

    /**
     * True for the five contact-shared node types, that is shared files, folders and lists and
     * shared pinned files and folders. Those types are blocked from sharing and adding members
     * while offline.
     */
    private static boolean isNodeSharedByContacts(NodeDescriptor nodeDescriptor) {
        return nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FILE ||
                nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER ||
                nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_LIST ||
                nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE ||
                nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer and receiver registered in onCreate, then cancels and clears
        // any background tasks still held, so none of them calls back into a destroyed activity.
        getContentResolver().unregisterContentObserver(mContentObserver);
        unregisterReceiver(updateReceiver);
        if (mLoadShareUserTask != null) {
            mLoadShareUserTask.cancelTask();
            mLoadShareUserTask = null;
        }
        if (mPagingTask != null) {
            mPagingTask.cancelTask();
            mPagingTask = null;
        }
        if (mLoadSinglePinNodeTask != null) {
            mLoadSinglePinNodeTask.cancelTask();
            mLoadSinglePinNodeTask = null;
        }

        if (mUpdateMediator != null) {
            mUpdateMediator.destroy();
        }

        super.onDestroy();
    }

    /**
     * Builds the overflow popup for the current item from mMenuType and permissions, and routes
     * its clicks to onOverflowItemSelected. A remembered popup is returned as-is when the anchor
     * and type match the remembered ones.
     */
    protected class OverflowMenuFactory {
        private PopupMenu mLatestMenu;
        private int mLatestMenuType;
        private View mLatestAchorView;

        public PopupMenu create(View anchor, int type) {
            if (anchor == mLatestAchorView && type == mLatestMenuType && mLatestMenu != null) {
                return mLatestMenu;
            }

            PopupMenu popup = new PopupMenu(BaseAbsView.this, anchor);

            AppItem appItem = ItemHelper.transferAppItemFromViewerItem(currentItem);
            FileVO fileVO = ItemHelper.getFile(appItem);

            Menu menu = popup.getMenu();
            // The permission comes from the current viewer item, or defaults to view-only when
            // there is none. Only the MENU_SHARED branch uses it.
            PermissionEntity permission = new PermissionEntity(currentItem != null ? currentItem.permission : Constant.PERMISSION_VIEW);
            switch (mMenuType) {
                case MENU_ORIGINAL:
                    popup.inflate(R.menu.abs_viewer_overflow_submenu);
                    final MenuItem rotateSubMenu = menu.findItem(R.id.action_rotate_90);
                    final MenuItem addTolistSubMenu = menu.findItem(R.id.action_add_to_list);
                    final MenuItem renameSubMenu = menu.findItem(R.id.action_file_rename);
                    final MenuItem delSubMenu = menu.findItem(R.id.action_file_delete);
                    final MenuItem queueOnDeviceSubMenu = menu.findItem(R.id.action_queue_on_device);
                    final MenuItem copySubMenu = menu.findItem(R.id.action_file_copy);
                    final MenuItem moveSubMenu = menu.findItem(R.id.action_file_cut);
                    final MenuItem downloadSubMenu = menu.findItem(R.id.action_download_original);
                    final MenuItem propertyMenu = menu.findItem(R.id.action_file_property);
                    // In the normal menu, rotate, properties and queue-on-device always start
                    // hidden, and delete is also hidden for picture extensions.
                    rotateSubMenu.setVisible(false);
                    propertyMenu.setVisible(false);
                    queueOnDeviceSubMenu.setVisible(false);

                    if (MimeTypeHelper.getInstance().isPicture(fileVO.ext)) {
                        delSubMenu.setVisible(false);
                    }

                    // For a non-owner with a permission record, add-to-list is hidden. Missing
                    // edit rights hide rename, delete and rotate, and missing download rights hide
                    // every copy, move, queue and download entry.
                    if (permissionWithUsb != null && !permissionWithUsb.isOwner()) {
                        addTolistSubMenu.setVisible(false);

                        if (!permissionWithUsb.canEdit()) {
                            renameSubMenu.setVisible(false);
                            delSubMenu.setVisible(false);
                            rotateSubMenu.setVisible(false);
                        }
                        if (!permissionWithUsb.canDownload()) {
                            queueOnDeviceSubMenu.setVisible(false);
                            copySubMenu.setVisible(false);
                            moveSubMenu.setVisible(false);
                            downloadSubMenu.setVisible(false);
                        }
                    }

                    updateQueueMenuItems(menu, fileVO);

                    break;
                case MENU_TRASHED:
                    popup.inflate(R.menu.abs_viewer_overflow_submenu_trash);
                    break;
                case MENU_PINAPP:
                    popup.inflate(R.menu.abs_viewer_overflow_submenu_pinapp);
                    break;
                case MENU_PINNED:
                    popup.inflate(R.menu.action_pinned_to_me_menu);
                    // Only pin nodes get the extra checks. The custom-message entry needs a shared
                    // object with a custom message, and both download entries need a shared object
                    // that allows downloading.
                    if (ItemHelper.isPinNode(appItem)) {
                        MenuItem previewCustomMessage = menu.findItem(R.id.pinned_to_me_preview_custom_message);
                        MenuItem downloadToDevice = menu.findItem(R.id.action_download_to_device);
                        MenuItem downloadToStorage = menu.findItem(R.id.action_download_to_storage);

                        SharedObjectItem pinnedNode = ItemHelper.getSharedObjectItem(appItem);
                        if (pinnedNode == null || !pinnedNode.hasCustomMessage()) {
                            previewCustomMessage.setVisible(false);
                        }
                        if (pinnedNode == null || pinnedNode.sharedObjectVO == null || !pinnedNode.sharedObjectVO.canDownload()) {
                            downloadToDevice.setVisible(false);
                            downloadToStorage.setVisible(false);
                        }
                    }

                    break;
                case MENU_SHARED:
                    popup.inflate(R.menu.abs_viewer_overflow_submenu_shared);
                    final MenuItem copyShareToOwn = menu.findItem(R.id.file_action_share_link);
                    final MenuItem addMember = menu.findItem(R.id.add_members);
                    final MenuItem addList = menu.findItem(R.id.file_action_add_to_list);
                    final MenuItem menuDownloadOriginal = menu.findItem(R.id.file_action_available_offline);
                    final MenuItem menuDirectDownload = menu.findItem(R.id.file_action_download);
                    final MenuItem menuRenameShareFile = menu.findItem(R.id.file_action_edit);
                    final MenuItem menuCopyShare = menu.findItem(R.id.file_action_copy);
                    MenuItem moveMenuShare = menu.findItem(R.id.file_action_move);
                    MenuItem deleteMenuShare = menu.findItem(R.id.file_action_delete);
                    String ext = FileHelper.getFileExtension(currentItem.name);

                    // For pictures the direct-download entry is renamed to save to gallery. Move
                    // is hidden when either edit or download permission is missing, because it
                    // needs both.
                    if (MimeTypeHelper.getInstance().isPicture(ext)) {
                        menuDirectDownload.setTitle(R.string.save_to_gallery);
                    }

                    if (!permission.canEdit()) {
                        menuRenameShareFile.setVisible(false);
                        deleteMenuShare.setVisible(false);
                        moveMenuShare.setVisible(false);
                    }
                    if (!permission.canDownload()) {
                        menuCopyShare.setVisible(false);
                        moveMenuShare.setVisible(false);
                        menuDownloadOriginal.setVisible(false);
                        menuDirectDownload.setVisible(false);
                    }
                    if (!permission.canShare()) {
                        copyShareToOwn.setVisible(false);
                        addMember.setVisible(false);
                    }
                    break;

                // Uses the pin-app popup minus download-to-device, for owned pin nodes on a local
                // host.
                case MENU_LOCAL_ATA:
                    popup.inflate(R.menu.abs_viewer_overflow_submenu_pinapp);
                    MenuItem action_download_to_device = menu.findItem(R.id.action_download_to_device);
                    setVisibleSafely(action_download_to_device,false);
                    break;
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOverflowItemSelected(item);
                }
            });

            // Remembers the popup for the cache check at the top of create.
            mLatestMenu = popup;

            return popup;
        }

        /**
         * Hides all three queue entries, namely on-device, remove and cancel, regardless of the
         * file passed in.
         */
        private void updateQueueMenuItems(Menu menu, FileVO fileVO) {
            MenuItem onDeviceMenu = menu.findItem(R.id.action_queue_on_device);
            MenuItem removeMenu = menu.findItem(R.id.action_queue_remove_queued);
            MenuItem cancelMenu = menu.findItem(R.id.action_queue_cancel_queuing);

            onDeviceMenu.setVisible(false);
            removeMenu.setVisible(false);
            cancelMenu.setVisible(false);
        }
    }

    public interface OnBackPressedWhileLoading {
        void OnBackPressed();
    }

    /**
     * Empty handlers for the observer and update interfaces. They leave this screen unchanged on
     * folder, count, list or delete notifications.
     */
    @Override
    public void folderItemUpdated(long folderId) {
    }

    @Override
    public void folderCountUpdate(long accountId) {
    }

    @Override
    public void notifyData() {
    }

    @Override
    public void fileItemDeleted(long fileId, long folderId) {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void listItemUpdated(long listId) {
    }

    protected void removeItemsFromPlayList(String dbId) {
    }

    /**
     * Returns false, which makes dataChanged go on to refresh the toolbar for a file that looks
     * removed or moved.
     */
    protected boolean removeItemsFromPlayList(boolean isSaveTrashItem) {
        return false;
    }

    protected int getPlayListSize() {
        return 0;
    }

    /**
     * Loads the updated shared object in a background task, then copies its queue state into the
     * matching play-list entry.
     */
    @Override
    public void sharedItemUpdated(String sharedId, String shareuserId) {
        new LoadSharedObjectTask(BaseAbsView.this, sharedId, shareuserId, new LoadSharedObjectTask.ICallback() {
            @Override
            public void onLoadFinished(SharedObjectVO result) {
                sharedItemChanged(mPlayList, result);
            }
        }).execute();
    }

    @Override
    public void sharedOnDeviceItemUpdated(String sharedId, String shareuserId) {
        sharedItemChanged(mPlayList, sharedId, shareuserId);
    }

    private void sharedItemChanged(final ArrayList<ViewerItem> viewerItems, SharedObjectVO result) {
        if (result != null && viewerItems != null && viewerItems.size() > 0) {
            String updateDbid = result.getId();
            String updateUserid = result.shareuser_id;
            sharedItemChanged(viewerItems, updateDbid, updateUserid);
        }
    }

    /**
     * Finds the first play-list entry whose dbid equals the shared id, copies the queue state from
     * the Controller's record for that share and user, and stops. Missing ids or an empty list
     * return at once, and a missing record leaves the entry unchanged.
     */
    private void sharedItemChanged(final ArrayList<ViewerItem> viewerItems, String sharedId, String shareuserId) {
        if (sharedId == null || shareuserId == null || viewerItems == null || viewerItems.size() <= 0)
            return;
        int index = 0;
        for (ViewerItem item : viewerItems) {
            if (item != null && item.dbid.equals(sharedId)) {
                ShareVO vo = Controller.getInstance().getFile(sharedId, shareuserId);
                if (vo != null) {
                    item.setQueueState(vo.queueState);
                    // The entry is already updated in place, and putting the same object back at
                    // its index leaves the list unchanged.
                    viewerItems.set(index, item);
                }
                break;
            }
            index++;
        }
    }

    /**
     * Dispatches confirmed dialogs by request code. Restore, pin-node rename and delete, and
     * permanent delete from the trash act on the passed item or the current item. A successful
     * permanent delete of a folder or file closes the viewer. For duplicates, copy prompts are
     * resolved with the flag false and pin nodes keep both.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int requestCode, Object item) {
        switch (requestCode) {
            case R.id.action_restore_from_trash:
                restoreFromTrash(item);
                break;
                case R.id.action_node_rename:
                PinNodeHelper.nodeRename(BaseAbsView.this, ItemHelper.getPinNode(ItemHelper.transferAppItemFromViewerItem(currentItem)),
                        (String) item);
                break;
            case R.id.action_node_delete:
                PinNodeHelper.nodeDelete(BaseAbsView.this, ItemHelper.getPinNode(ItemHelper.transferAppItemFromViewerItem(currentItem)));
                break;
            case R.id.action_delete_from_trash:
                if (item instanceof AlertDialogFrageMent.Folder) {
                    if (MenuMediator.deleteFromTrash((AlertDialogFrageMent.Folder) item)) {
                        finish();
                    }
                    break;
                } else if (item instanceof AlertDialogFrageMent.File) {
                    if (MenuMediator.deleteFromTrash((AlertDialogFrageMent.File) item)) {
                        finish();
                    }
                    break;
                }
                break;
            case RequestCode.COPY_DUPLICATE_FILE:
            case RequestCode.COPY_DUPLICATE_SHARED_OBJECT:
                MenuMediator.duplicatePromptResult(this, requestCode, item, false);
                break;
            case RequestCode.DUPLICATE_NODE:
                PinNodeHelper.nodeKeepBoth(this, (DuplicateDialog.Item) item);
                break;
        }
    }

    /**
     * The neutral button mirrors the positive one for restore. For duplicates it passes true to
     * the copy prompt and replaces the pin node rather than keeping both.
     */
    @Override
    public void onDialogNeutralListener(DialogFragment dialog, int requestCode, Object item) {
        switch(requestCode) {
            case R.id.action_restore_from_trash:
                restoreFromTrash(item);
                break;
            case RequestCode.COPY_DUPLICATE_SHARED_OBJECT:
            case RequestCode.COPY_DUPLICATE_FILE:
                MenuMediator.duplicatePromptResult(this, requestCode, item, true);
                break;
            case RequestCode.DUPLICATE_NODE:
                PinNodeHelper.nodeReplace(BaseAbsView.this, (DuplicateDialog.Item) item);
                break;
        }
    }

    @Override
    public void fileItemUpdated(long localId, long accountId) {
        presenter.fileItemUpdated(localId, accountId);
    }

    @Override
    public void nodeItemUpdated(String nodeId, String accountId) {
        presenter.nodeItemUpdated(this, nodeId, accountId);
    }

    /**
     * Restores a dialog pair item, matched by its exact class, by looking up its folder or file
     * through the local id, or restores an AppItem through MenuMediator. Each path closes the
     * viewer once the restore calls back. Null and other types are ignored.
     */
    private void restoreFromTrash(Object item) {
        if (item == null) {
            return;
        }
        boolean isTransferObject = item.getClass() == DuplicateDialog.Item.class;
        if (isTransferObject) {
            final DuplicateDialog.Item pairItem = (DuplicateDialog.Item) item;
            if (pairItem.isFolder()) {
                MenuMediator.folderRestoreFromTrash(BaseAbsView.this, Controller.getInstance().getFolderById(pairItem.getLocalId()), 1, new ICallback() {
                    @Override
                    public void execute() {
                        finish();
                    }
                });
            } else if (pairItem.isFile()) {
                FileVO vo= Controller.getInstance().getFile(pairItem.getLocalId());
                MenuMediator.fileRestoreFromTrash(BaseAbsView.this, vo, 1, new ICallback() {
                    @Override
                    public void execute() {
                        finish();
                    }
                });
            }
        } else if (item instanceof AppItem) {
            MenuMediator.restoreFromTrash(BaseAbsView.this, (AppItem) item, new ICallback() {
                @Override
                public void execute() {
                    finish();
                }
            });
        }
    }

    private void initMenu() {
        mMenu = new ActionsMenu(BaseAbsView.this);
        mMenu.addListener(actionsMenuListener);
    }

    private ActionsMenu mMenu;

    /**
     * Shared objects bring their own permission into the menu, built from the VO.
     */
    public void showMenu(int viewId, AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            showMenu(viewId, item, ItemHelper.getSharedObject(item));
        } else {
            showMenu(viewId, item, null);
        }
    }

    /**
     * The menu is created lazily if needed. A pin node without a shared object gets no menu at
     * all, and a null item shows the menu without item context.
     */
    public void showMenu(int viewId, AppItem item, SharedObjectVO so) {
        if (mMenu == null) {
            initMenu();
        }
        if (item != null) {
            if (so != null) {
                mMenu.show(viewId, item, OpusPermission.initOpusPermissionFromSharedObjectVO(so));
            } else if(!ItemHelper.isPinNode(item)){
                mMenu.show(viewId, item);
            }
        } else {
            mMenu.show(viewId);
        }
    }

    /**
     * One item shows the single-item hint, and larger counts fill the plural hint. For example,
     * count 3 formats the string with "3". onMoveItemSelected below works the same way.
     */
    public void onCopyItemSelected(int count) {
        if (count == 1) {
            ToastHelper.show(R.string.single_copy_success_hint);
        } else {
            ToastHelper.show(String.format(getString(R.string.multi_copy_success_hint), String.valueOf(count)));
        }
    }

    public void onMoveItemSelected(int count) {
        if (count == 1) {
            ToastHelper.show(R.string.single_move_success_hint);
        } else {
            ToastHelper.show(String.format(getString(R.string.multi_move_success_hint), String.valueOf(count)));
        }
    }

    /**
     * Only the share-with-contacts, view-link and copy-link actions are handled, each opening the
     * shared dialog for the current item with that action id.
     */
    public ActionsMenu.Listener actionsMenuListener = new ActionsMenu.Listener() {
        @Override
        public void onItemSelected(int actionId) {
            switch (actionId) {
                case R.id.action_share_with_contacts:
                case R.id.action_view_active_link:
                case R.id.action_copy_url_link:
                    MenuMediator.showSharedDialog(BaseAbsView.this,
                            ItemHelper.transferAppItemFromViewerItem(currentItem), actionId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel() {
            // do nothing
        }
    };

    public void shareFile() {
        NodeDescriptor currentNode = getCurrentNode();
        if (CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
            ActionMenuBottomSheetFragment.show(this, parentFolder, currentNode, R.menu.share_action_menu);
        } else if (DownloadHelper.isMobileNetworkAvailable(this, true)) {
            CopyrightNoticeHelper.getCopyrightConfirmed()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(copyrightConfirmed -> {
                        if (copyrightConfirmed) {
                            ActionMenuBottomSheetFragment.show(this, parentFolder, currentNode, R.menu.share_action_menu);
                        } else {
                            CopyrightDialog.show(this, currentNode);
                        }
                    }, error -> {
                        Timber.d("get copyright confirm info failed");
                    });
        }
    }
}
