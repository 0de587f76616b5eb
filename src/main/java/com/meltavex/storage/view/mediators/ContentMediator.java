/*
 * Sits between a storage screen and its actions menu. It keeps the list of items the screen shows
 * and a selected item, and shows the ActionsMenu for that item. It sends the chosen menu id
 * through takeActionMenu to FileHelper, MenuMediator and the other helpers. The constructor runs
 * init, which sets up the controller, the mime helper and the menu listener, so the menu works
 * only after construction. fileItemChanged and folderItemChanged update single entries of the list
 * after database changes. Shared objects open through openItem, which checks queue state, the
 * network and two-factor rules before showing the file.
 */
package com.meltavex.storage.view.mediators;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.FileIsAvailableTask;
import com.meltavex.storage.asynctasks.I2FItemCallBack;
import com.meltavex.storage.asynctasks.RotationSaveTask;
import com.meltavex.storage.asynctasks.TwoFactorConfigTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.HAStatus;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedObjectHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.mime.FileMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.server.LoginProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.IStorageView;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.menu.ActionsMenu;
import com.meltavex.storage.view.menu.ICopyRightNotice;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;

public class ContentMediator implements IMenuMediator {
    public static String NULL = "null";
    protected ArrayList<ContactsGroupVO> groups = new ArrayList<>();
    /**
     * Items the screen shows; they are also handed to the file helpers when showing, viewing or
     * playing a file, and single entries are replaced or removed by fileItemChanged and
     * folderItemChanged.
     */
    protected ArrayList<AppItem> items = new ArrayList<>();
    protected ActionsMenu menu;
    /**
     * Passed unchanged to the MenuMediator queue calls in takeActionMenu and takeActionAlertMenu.
     */
    protected int folderContentType;
    /**
     * Set by takeActionMenu when the remove-all button of the shared list is chosen.
     */
    protected int longClickActionId;
    protected AppItem selectedListItem;
    /**
     * When non-null, getOwnerEmail takes the email from it, and the download, private-sharing,
     * two-factor and unshare actions run only while it is set.
     */
    protected ContactVO currentContact;
    protected AppCompatActivity activity;
    protected IStorageView view;
    protected Context context;
    protected Controller controller = null;
    protected OpusStorageBundle bundle = OpusStorageBundle.getInstance();
    protected MimeTypeHelper mMimeHelper;
    protected ArrayList<FileVO> fileList;
    /**
     * Connects menu events back to this mediator: a chosen item id goes to takeActionMenu, and a
     * cancel makes the view redraw its data.
     */
    private ActionsMenu.Listener actionsMenuListener = new ActionsMenu.Listener() {
        @Override
        public void onItemSelected(int id) {
            takeActionMenu(id);
        }

        @Override
        public void onCancel() {
            view.notifyData();
        }
    };

    /**
     * The argument must also be an AppCompatActivity, or the cast throws ClassCastException; init
     * runs here, so a subclass that overrides init runs its code during construction.
     */
    public ContentMediator(IStorageView activity) {
        this.view = activity;
        this.activity = (AppCompatActivity) activity;
        init();
    }

    /**
     * Return current owner email
     */
    public String getOwner() {
        // Gives the selected contact's email when a contact is set, else the logged-in login.
        return getOwnerEmail();
    }

    /**
     * Return owner id
     */
    public String getOwnerUid() {
        return Controller.getInstance().getUid();
    }

    /**
     * Does nothing here; subclasses override it to rebuild their data.
     */
    public void dataChanged() {

    }

    @Override
    public void longClick(int position) {

    }

    /**
     * Goes through getSelectedListItem, so a selected folder has its file count refreshed before
     * the menu shows it.
     */
    public void showMenu(int type) {
        showMenu(type, getSelectedListItem());
    }

    public void showMenu(int type, AppItem item) {
        showMenu(type, item, null);
    }

    /**
     * Does nothing while menu is null. With no item only the menu type is shown; with an item its
     * menu parameters are set first, and a given shared object supplies the permissions the menu
     * uses.
     */
    public void showMenu(int type, AppItem item, SharedObjectVO sharedObjectVO) {
        if (menu != null) {
            menu.setPermissionWithUsb(
                    ItemHelper.getUsbPermissionByItem(item));
            if (item != null) {
                ItemHelper.setMenuParameters(item, getOwnerEmail(), null);
                if (sharedObjectVO != null) {
                    menu.show(type, item,
                            OpusPermission.initOpusPermissionFromSharedObjectVO(sharedObjectVO));
                } else {
                    menu.show(type, item);
                }
            } else {
                menu.show(type);
            }
        }
    }

    /**
     * When the selection resolves to a folder, its count is reset on every call to the number of
     * files the controller holds for that folder's dbid, so a caller always sees a current count.
     */
    public AppItem getSelectedListItem() {
        FolderVO fvo = ItemHelper.getFolder(selectedListItem);
        if (fvo != null) {
            selectedListItem.count = controller.getFiles(fvo.dbid).size();
        }
        return selectedListItem;
    }

    public void setSelectedListItem(AppItem value) {
        this.selectedListItem = value;
    }

    public int getLongClickActionId() {
        return longClickActionId;
    }

    public void setLongClickActionId(int value) {
        longClickActionId = value;
    }

    /**
     * Finds the first item whose id equals the decimal text of id, ignoring case (id 42 matches
     * "42"). If the controller no longer has that file the item is removed, otherwise it is
     * replaced by a new FileItem with the folder's status. The counter i gives the position
     * because the loop is a for-each.
     */
    public void fileItemChanged(long id) {
        if (items != null && items.size() > 0) {
            int i = 0;
            for (AppItem item : items) {
                if (item.id != null && item.id.equalsIgnoreCase(String.valueOf(id))) {
                    FileVO file = controller.getFileByDBID(id);
                    if (file == null) {
                        // The break right after removing is required: going on with the for-each
                        // iterator after items.remove would throw ConcurrentModificationException.
                        items.remove(i);
                        break;
                    } else {
                        items.set(i, new FileItem(file,
                                HAStatus.getStatusByFolderId(String.valueOf(file.folderId))));
                        break;
                    }
                }

                i++;
            }
        }
    }

    /**
     * Same lookup as fileItemChanged, but for folders. A match is replaced by a fresh FolderItem
     * built with the folder's availability, unless the check below removes it.
     */
    public void folderItemChanged(long id) {
        if (items != null && items.size() > 0) {
            int i = 0;
            for (AppItem item : items) {
                if (item.id != null && item.id.equalsIgnoreCase(String.valueOf(id))) {
                    FolderVO folder = controller.getFolderById(id);
                    // The item is removed when the folder is gone, is trashed, or was shown as a
                    // trashed folder that is no longer trashed, so a restored folder leaves a
                    // trash listing.
                    if (folder == null || folder.isTrashed() || (ItemHelper.isFolder(item) &&
                            ((FolderItem) item).isFolderTrashed() && !folder.isTrashed())) {
                        items.remove(i);
                        break;
                    } else {
                        items.set(i, FolderHelper.createFolderItem(folder,
                                folder.isAvaliabe(),
                                null));
                        break;
                    }
                }

                i++;
            }
        }
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }

    /**
     * True only when the list exists and has at least one entry.
     */
    public boolean isItems() {
        return (items != null && items.size() > 0);
    }

    protected void init() {
        context = activity;
        controller = Controller.getInstance(activity.getContentResolver());
        mMimeHelper = MimeTypeHelper.getInstance();
        // The menu needs the activity, so it is created after the activity is known, and it gets
        // the listener at once so that choices reach takeActionMenu.
        menu = new ActionsMenu(activity);
        menu.addListener(actionsMenuListener);
    }

    protected void showFile(int index, FileVO vo) {
        // The selection is set only while FileHelper.showFile runs and is cleared afterwards, so
        // showing a file leaves no selection behind.
        selectedListItem = new FileItem(vo, HAStatus.getStatusByFolderId(String.valueOf(vo.folderId)));
        FileHelper.showFile(view, mMimeHelper, vo, items);
        selectedListItem = null;
    }

    public void takeActionMenu(int action) {
        // Null unless the selected item resolves to a file; the open, play, view and rotate cases
        // depend on this.
        FileVO file = ItemHelper.getFile(getSelectedListItem());
        switch (action) {
            case R.id.action_copy_url_link:
            case R.id.action_share_with_contacts:
            case R.id.action_view_active_link:
                // Shows the sharing dialog for the selected item, then also passes the action on
                // to MenuMediator.
                MenuMediator.showSharedDialog(activity, selectedListItem,
                        action);
                MenuMediator.takeActionMenu((AppCompatActivity)view, selectedListItem, action);
                break;
            // The active and passive download cases differ only in the flag passed to
            // changeDownload, and both run only while a contact is selected.
            case R.id.action_download_active:
                if (currentContact != null) {
                    MenuMediator.changeDownload(activity, selectedListItem,
                            getOwnerEmail(), false);
                }
                break;
            case R.id.action_download_passive:
                if (currentContact != null) {
                    MenuMediator.changeDownload(activity, selectedListItem,
                            getOwnerEmail(), true);
                }
                break;
            // The open, play and view cases act on a plain file directly; a shared-object
            // selection falls back to openItem.
            case R.id.action_file_local_copy_open:
                if (file != null) {
                    FileHelper.openFile(view, mMimeHelper, file);
                } else {
                    if (ItemHelper.isSharedObject(getSelectedListItem())) {
                        openItem(getSelectedListItem());
                    }
                }
                break;
            case R.id.action_file_no_share:
            case R.id.action_file_share:
            case R.id.action_folder_no_share:
            case R.id.action_folder_share:
            case R.id.action_list_no_share:
            case R.id.action_list_share:

                OpusStorageBundle.getInstance().setShare(ItemHelper.getShare(selectedListItem));
                MenuMediator.showCopyrightNotice((AppCompatActivity)view,
                        action, new ICopyRightNotice() {
                    @Override
                    public void onResult(boolean result, int type) {
                        takeActionAlertMenu(type, null);
                    }
                });
                break;
            case R.id.action_file_play:
                if (file != null) {
                    FileHelper.playFile((Activity) view, mMimeHelper, file, items, null);
                } else {
                    if (ItemHelper.isSharedObject(getSelectedListItem())) {
                        openItem(getSelectedListItem());
                    }
                }
                break;
            case R.id.action_file_view:
                if (file != null) {
                    FileHelper.viewFile(view, mMimeHelper, file, items);
                } else {
                    if (ItemHelper.isSharedObject(getSelectedListItem())) {
                        openItem(getSelectedListItem());
                    }
                }
                break;
            case R.id.action_folder_assign:
            case R.id.action_folder_no_assign:
                // If assigning is available the sharing dialog appears, otherwise the purchase
                // dialog does; in both cases MenuMediator also gets the action.
                if (Controller.getInstance().isAsigningAvailable()) {
                    MenuMediator.showSharedDialog(activity, selectedListItem,
                            action);

                } else {
                    DialogBuilder.showPurchaseAssignDialog(activity);
                }
                MenuMediator.takeActionMenu((AppCompatActivity)view, selectedListItem, action);
                break;
            case R.id.action_private_sharing_active:
                if (currentContact != null) {
                    MenuMediator.changePrivate(activity, selectedListItem,
                            getOwnerEmail(), false);
                }
                break;
            case R.id.action_private_sharing_passive:
                if (currentContact != null) {
                    MenuMediator.changePrivate(activity, selectedListItem,
                            getOwnerEmail(), true);
                }
                break;
            case R.id.action_queue_cancel_queuing:
                MenuMediator.cancelQueuing((AppCompatActivity)view, selectedListItem);
                break;
            case R.id.action_queue_on_device:
            case R.id.action_queue_on_device_more:
                // Starts with a general comparator and, when an item is selected, swaps in the one
                // chosen for the extension of the item's name.
                IFileMimeComparator comparator =
                        new FileMimeComparator(context);
                if (selectedListItem != null) {
                    comparator =
                            new FileMimeComparator(context)
                                    .getCurrentComparator(
                                            FileHelper.getFileExtension(selectedListItem.name));
                }
                MenuMediator.queued((AppCompatActivity)view, selectedListItem, comparator);
                break;
            case R.id.action_queue_remove_queued:
                MenuMediator.removeQueued((AppCompatActivity)view,
                        selectedListItem, folderContentType);
                break;
            case R.id.action_rotate_90:
                if (file != null) {
                    // Rotation is saved only for a file selection, but the action goes on to
                    // MenuMediator either way.
                    new RotationSaveTask(context, file, null).execute();
                }
                MenuMediator.takeActionMenu((AppCompatActivity)view, selectedListItem, action);
                break;
            case R.id.action_twofactor_active:
                if (currentContact != null) {
                    // The selection must be a ShareItem here, or the cast throws
                    // ClassCastException.
                    TwofactorHelper.changeTwofactored(activity,
                            getOwnerEmail(), ((ShareItem) selectedListItem).getShare(), false);
                }
                break;
            case R.id.action_twofactor_passive:
                if (currentContact != null) {
                    TwofactorHelper.changeTwofactored(activity,
                            getOwnerEmail(), ((ShareItem) selectedListItem).getShare(), true);
                }
                break;
            case R.id.action_unshare:
                if (currentContact != null) {
                    MenuMediator.unshare(activity,
                            selectedListItem, getOwnerEmail());
                }
                break;
            case R.id.opusstorage_shared_list_remove_all_button:
                // Records the action id, then falls through on purpose to the default case so
                // MenuMediator still handles it.
                setLongClickActionId(action);
                // there is no break!
            default:
                MenuMediator.takeActionMenu((AppCompatActivity)view, selectedListItem, action);
                break;
        }


    }

    /**
     * A queued shared object is opened right away. Any other shared object is opened only if the
     * network check passes.
     */
    protected void openItem(AppItem item) {
        // Nothing happens when the item is not a shared object, or when it is not queued and the
        // mobile network check fails.
        final SharedObjectItem shareItem = ItemHelper.getSharedObjectItem(item);
        if (shareItem != null) {
            if (shareItem.sharedObjectVO != null && shareItem.sharedObjectVO.isQueued()) {
                openSharedObject(item);
            } else if (DownloadHelper.isMobileNetworkAvailable()) {
                // A two-factor share that the controller says cannot be viewed yet is not opened
                // here. Its two-factor settings are loaded, and if they load a PIN dialog opens
                // with ACTION_VERIFY_OPEN_ITEM.
                if (shareItem.isTwofactored()
                        && !controller.isShareCanBeViewed(ItemHelper.getSharedObject(shareItem))) {
                    new TwoFactorConfigTask(activity, new I2FItemCallBack() {
                        @Override
                        public void onLoad(POJO.TwoFactorItem result) {
                            if (result != null) {
                                DialogBuilder.showPinVerifyDialog(activity,
                                        TwofactorHelper
                                                .buildTackTwofactorPO(shareItem.sharedObjectVO, RequestCode.ACTION_VERIFY_OPEN_ITEM));
                            }
                        }
                    }).execute();
                } else {
                    openSharedObject(item);
                }
            }
        }
    }

    /**
     * Only files and pinned files are opened, and each one is marked as seen before it opens.
     */
    protected void openSharedObject(AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sobj = ItemHelper.getSharedObject(item);
            if (sobj.isPinnedFile() || sobj.isFile()) {
                Controller.getInstance().setSeenView(item);
                openFile(item);
            }
        }
    }

    /**
     * A file is first checked with FileIsAvailableTask and shown only if that returns true. A
     * pinned file is shown at once, with no check.
     */
    private void openFile(AppItem item) {
        if (ItemHelper.isSharedObject(item)) {
            final SharedObjectVO vo = ItemHelper.getSharedObject(item);
            if (vo != null) {
                if (vo.isFile()) {
                    new FileIsAvailableTask(activity,
                            vo.id,
                            vo.share_owner,
                            vo.shareuser_id,
                            new FileIsAvailableTask.ICallback() {

                                @Override
                                public void onComplite(boolean result) {
                                    if (result) {
                                        SharedObjectHelper.showFile(activity, vo, items);
                                    }
                                }
                            }).execute();
                } else if (vo.isPinnedFile()) {
                    SharedObjectHelper.showFile(activity, vo, items);
                }
            }
        }
    }


    protected String getOwnerEmail() {
        return currentContact != null ? currentContact.email :
                LoginProxy.getIntance().getLogin();
    }

    /**
     * The two queue actions first pass the prompt text to queuePromptResult, with a flag that is
     * true only for removal. Every action, these included, then goes to
     * MenuMediator.takeActionAlertMenu.
     */
    public void takeActionAlertMenu(int action, String string) {
        switch (action) {
            case R.id.action_queue_on_device:
                MenuMediator.queuePromptResult((AppCompatActivity)view, selectedListItem,
                        string, folderContentType, false);
                break;
            case R.id.action_queue_remove_queued:
                MenuMediator.queuePromptResult((AppCompatActivity)view, selectedListItem,
                        string, folderContentType, true);
                break;
        }


        MenuMediator.takeActionAlertMenu((AppCompatActivity)view, selectedListItem, action, string);
    }


}
