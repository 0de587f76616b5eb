/*
 * Builds and shows a long-press action menu as a single-choice AlertDialog, and hides the entries
 * that do not apply to the current item. A show overload stores the item, the permission or an
 * ActionMenuItem, plus the menu resource id. init then picks a determine method by that id; the
 * method collects the ids to hide into a HashSet, and that set is passed with the menu id to
 * Actions. Sort menus also get an ActionsSort. If no action ids remain, the type drops to
 * TYPE_NO_ACTION and no dialog appears; a tap or a cancel resets the open flag and type, and the
 * chosen id reaches the single Listener.
 */
package com.meltavex.storage.view.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PermissionVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.view.adapters.ActionAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.meltavex.storage.view.renderer.OpusPermission;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.util.HashSet;

public class ActionsMenu {

    /**
     * Cast to Activity in show(), both for the contacts title view and for the finishing check, so
     * it must be an Activity there.
     */
    private Context context;

    /**
     * Set after a dialog is built in show(int) and cleared by the click and cancel listeners.
     * While it is true, a request for TYPE_NO_ACTION is ignored, which leaves the open dialog's
     * state alone.
     */
    private boolean isMenuOpen = false;

    /**
     * Menu resource id of the current or last requested menu. isActions resets it to
     * TYPE_NO_ACTION when nothing is left to show, and so do the dialog listeners on close.
     */
    private int menuType;
    private Actions actions;
    private ActionsSort actionsSort;

    /**
     * Kept across calls: show(int) and show(int, ActionMenuItem) do not touch item or permission,
     * so those calls reuse the values from the previous call.
     */
    private AppItem item;
    private OpusPermission permission;

    /**
     * Non-null only after setPermissionWithUsb got a positive id. The file and folder menus read
     * it and add their restrictions only when it is set and not owned.
     */
    private PermissionVO permissionWithUsb = null;

    /**
     * Dialog currently on screen. It is nulled when an item is picked or the dialog is cancelled,
     * so hide() acts only on a live dialog.
     */
    private AlertDialog mDialog;
    private Listener listener;

    private MimeTypeHelper mMimeHelper;

    /**
     * Set only by show(int, ActionMenuItem) and never cleared, so the pin menu reads the last one
     * passed.
     */
    private ActionMenuItem mActionMenuItem;

    /**
     * The MIME helper is fetched once here and reused by every determine method.
     */
    public ActionsMenu(Context context) {
        this.context = context;
        mMimeHelper = MimeTypeHelper.getInstance();
    }

    /**
     * Stores the type, then builds the action list; if the list is empty, isActions has already
     * set the type to TYPE_NO_ACTION and nothing is shown. Example: called with TYPE_NO_ACTION
     * while closed, init nulls the actions and the method returns without a dialog. Called that
     * way while open, it returns before init and leaves the current menu untouched.
     */
    public void show(int menuType) {
        this.menuType = menuType;
        if (isMenuOpen && menuType == ActionType.TYPE_NO_ACTION) {
            return;
        }
        init();
        if (!isActions()) {
            return;
        }
        show();
        isMenuOpen = true;
    }

    public void show(int menuType, ActionMenuItem actionMenuItem) {
        mActionMenuItem = actionMenuItem;
        show(menuType);
    }

    public void show(int menuType, AppItem item) {
        show(menuType, item, null);
    }

    public void show(int menuType, OpusPermission permission) {
        show(menuType, null, permission);
    }

    public void show(int menuType, AppItem item, OpusPermission permission) {
        this.item = item;
        this.permission = permission;
        show(menuType);
    }

    /**
     * A positive id creates a PermissionVO for that id. Zero or a negative id clears it, which
     * turns off the USB restrictions in the file and folder menus.
     */
    public void setPermissionWithUsb(int id) {
        if (id > 0) {
            this.permissionWithUsb = new PermissionVO(id);
        } else {
            this.permissionWithUsb = null;
        }
    }

    public Actions getActions() {
        return actions;
    }

    public ActionsSort getActionsSort() {
        return actionsSort;
    }

    public int getMenuType() {
        return menuType;
    }

    public OpusPermission getPermission() {
        return permission;
    }

    /**
     * Must run after menuType and item are set, because the hidden-id set is computed from them
     * before Actions is built. ActionsSort is created only for the two sort menus, so for other
     * types it keeps its previous value, which may be null.
     */
    private void init() {
        if (menuType == ActionType.TYPE_NO_ACTION) {
            actions = null;
            return;
        }
        actions = new Actions(context, menuType, determineActionMenueItemInvisiable());
        if (!isActions()) {
            return;
        }
        if ((menuType == R.menu.action_sort_menu || menuType == R.menu.action_sort_file_menu)
                && actions != null && actions.ids != null) {

            actionsSort = new ActionsSort(actions);
        }
    }

    /**
     * Also resets state: a missing or empty id array switches menuType to TYPE_NO_ACTION, which
     * later show() calls and getMenuType() then see.
     */
    private boolean isActions() {
        if (actions == null || actions.ids == null || actions.ids.length == 0) {
            menuType = ActionType.TYPE_NO_ACTION;
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the menu resource id to the rule that fills the set of ids to hide, and
     * several menus share one rule. Any other type, the sort menus included, gets an empty set, so
     * nothing is hidden. Every determine method only adds ids, so a later check can hide more but
     * never restores what an earlier check hid, and adding an id twice has no effect.
     */
    private HashSet<Integer> determineActionMenueItemInvisiable() {
        switch (menuType) {
            case R.menu.action_contact_shared_menu:
            case R.menu.action_contact_shared_node_menu:
                return determineMenuShared();
            case R.menu.action_contacts_menu:
                return determineMenuContact();
            case R.menu.action_dropbox_node_menu:
                return determineDropboxNodeMenu();
            case R.menu.action_external_sdcard_menu:
                return determineMenuExtSdCard();
            case R.menu.action_file_menu:
                return determineMenuFile();
            case R.menu.action_file_shared_menu:
            case R.menu.action_folder_shared_menu:
            case R.menu.action_list_shared_menu:
                return determineMenuContacts();
            case R.menu.action_folder_menu:
                return determineMenuFolder();
            case R.menu.action_google_drive_node_menu:
                return determineGoogleDriveNodeMenu();
            case R.menu.action_list_menu:
                return determineMenuList();
            case R.menu.action_pin_node_menu:
                return determineMenuPin();
            case R.menu.action_pinned_by_me_menu:
                return determineMenuPinnedByMe();
            case R.menu.action_pinned_to_me_folder_menu:
            case R.menu.action_pinned_to_me_menu:
                return determineMenuPinnedToMe();
            case R.menu.action_shared_object:
                return determineMenuSharedObject();
            case R.menu.action_shares_by_me_menu:
                return determineMenuSharesByMe();
        }
        return new HashSet<Integer>();
    }

    /**
     * File rules run only when ItemHelper.isFile accepts the item, which is then cast to FileItem.
     * The USB restrictions and remove-from-list apply to whatever item is current. The order is:
     * online state, convert state, the queued open action, rotation, view versus play, list and
     * share toggles, queue state, then USB permission.
     */
    private HashSet<Integer> determineMenuFile() {
        HashSet<Integer> list = new HashSet<Integer>();

        if (ItemHelper.isFile(item)) {
            FileVO fileVO = ItemHelper.getFile(item);
            String fileExt = fileVO.ext;
            boolean hasApp = DownloadHelper.hasApp(context, fileVO);

            // An item that is not online hides editing, sharing, list and download actions. If it
            // is also not queued, the convert, view, play and local-copy open actions are hidden
            // too.
            if (!((FileItem) item).isHAOnline) {
                list.add(R.id.action_file_convert);
                list.add(R.id.action_file_copy);
                list.add(R.id.action_file_cut);
                list.add(R.id.action_add_to_list);
                list.add(R.id.action_add_to_list_no_items);
                list.add(R.id.action_file_rename);
                list.add(R.id.action_file_share);
                list.add(R.id.action_file_no_share);
                list.add(R.id.action_file_delete);
                list.add(R.id.action_download_original);

                if (!((FileItem) item).isQueued()) {
                    list.add(R.id.action_file_convert);
                    list.add(R.id.action_file_view);
                    list.add(R.id.action_file_play);
                    list.add(R.id.action_file_local_copy_open);
                }
            }

            // Convert stays visible only for fileStateId 7 or 5; any other state hides it.
            if (!(fileVO.fileStateId == 7 || fileVO.fileStateId == 5)) {
                list.add(R.id.action_file_convert);
            }

            // The queued state picks which open action survives. A queued document keeps local-copy
            // open only when an app can open it, and otherwise keeps view.
            if (fileVO.isQueued()) {
                // Queued and not a document: local-copy open is hidden. Then view is hidden when
                // isVideoAudio accepts the extension, and play is hidden otherwise.
                if (!mMimeHelper.isDocument(fileExt)) {
                    list.add(R.id.action_file_local_copy_open);

                    if (mMimeHelper.isVideoAudio(fileExt)) {
                        list.add(R.id.action_file_view);
                    } else {
                        list.add(R.id.action_file_play);
                    }

                } else {
                    if (hasApp) {
                        list.add(R.id.action_file_view);
                    } else {
                        list.add(R.id.action_file_local_copy_open);
                    }

                    list.add(R.id.action_file_play);
                }
            } else {
                // Not queued: local-copy open is always hidden, and the same video/audio test as
                // above picks whether view or play is hidden.
                list.add(R.id.action_file_local_copy_open);

                if (mMimeHelper.isVideoAudio(fileExt)) {
                    list.add(R.id.action_file_view);
                } else {
                    list.add(R.id.action_file_play);
                }
            }

            // Rotation is offered only for pictures.
            if (!mMimeHelper.isPicture(fileExt)) {
                list.add(R.id.action_rotate_90);
            }

            // add menu item as follow ->
            // IF video || audio: view
            // ELSE [if picture or document] or [else]: Preview (=play)
            if (mMimeHelper.mime_audio.contains(fileExt)
                    || (mMimeHelper.mime_video.contains(fileExt)
                    && (fileVO.hasConvertedCopy() || fileVO.fileStateId == 8 || fileVO.fileStateId == 5 || fileVO.fileStateId == 7))) {
                list.add(R.id.action_file_view);
            } else {
                // Example: for an unqueued file whose extension isDocument accepts, the earlier
                // step hides local-copy open and play, and this step hides play again, so view is
                // left. A video with no converted copy and a state outside 8, 5 and 7 falls to the
                // else branch and hides both view and play.
                if (mMimeHelper.mime_picture.contains(fileExt) || mMimeHelper.isDocument(fileExt)) {
                    list.add(R.id.action_file_play);
                } else {
                    list.add(R.id.action_file_view);
                    list.add(R.id.action_file_play);
                }
            }

            // Exactly one of the two add-to-list entries is hidden: the no-items one when the item
            // is already listed, the plain one otherwise.
            if (ItemHelper.isListed(item)) {
                list.add(R.id.action_add_to_list_no_items);
            } else {
                list.add(R.id.action_add_to_list);
            }

            // A file with at least one user hides no-share; a file with none hides share.
            if (fileVO.users != null && fileVO.users.length > 0) {
                list.add(R.id.action_file_no_share);
            } else {
                list.add(R.id.action_file_share);
            }

            // Of the three queue actions, one survives. Queued keeps remove-queued, queuing keeps
            // cancel-queuing, and any other state keeps queue-on-device.
            ShareItem shareItem = ItemHelper.getShareItem(item);
            if (shareItem != null) {
                if (shareItem.isQueued()) {
                    list.add(R.id.action_queue_on_device);
                    list.add(R.id.action_queue_cancel_queuing);
                } else if (shareItem.isQueuing()) {
                    list.add(R.id.action_queue_on_device);
                    list.add(R.id.action_queue_remove_queued);
                } else {
                    list.add(R.id.action_queue_cancel_queuing);
                    list.add(R.id.action_queue_remove_queued);
                }

                if (shareItem.isInCurrentList()) {
                    list.add(R.id.action_file_cut);
                }
            }
        }

        //Determine and set permission for usb device
        if (permissionWithUsb != null && !permissionWithUsb.isOwner()) {
            // Owners skip these checks. For anyone else, each missing right hides its group: no
            // share right hides both share toggles; no download right hides queue, original
            // download, copy and cut; no edit right hides rename, rotate and delete.
            if (!permissionWithUsb.canShare()) {
                list.add(R.id.action_file_share);
                list.add(R.id.action_file_no_share);
            }

            if (!permissionWithUsb.canDownload()) {
                list.add(R.id.action_queue_on_device);
                list.add(R.id.action_download_original);
                list.add(R.id.action_file_copy);
                list.add(R.id.action_file_cut);
            }

            if (!permissionWithUsb.canEdit()) {
                list.add(R.id.action_file_rename);
                list.add(R.id.action_rotate_90);
                list.add(R.id.action_file_delete);
            }
        }

        //This menu item is always invisible
        list.add(R.id.action_remove_from_list);

        return list;
    }

    /**
     * The item is cast to FolderItem once ItemHelper.getFolder returns a folder. An empty folder
     * hides all four queue actions up front; setHiddenQueueItems may add more afterwards but never
     * restores them.
     */
    private HashSet<Integer> determineMenuFolder() {
        HashSet<Integer> list = new HashSet<Integer>();
        FolderVO folderVO = ItemHelper.getFolder(item);

        if (folderVO != null) {
            if (item.count == 0) {
                list.add(R.id.action_queue_on_device);
                list.add(R.id.action_queue_cancel_queuing);
                list.add(R.id.action_queue_remove_queued);
                list.add(R.id.action_queue_on_device_more);
            }

            // A folder that is not online and is queued loses list, copy, cut, delete, rename and
            // no-share.
            if (!((FolderItem) item).isHAOnline && ((FolderItem) item).isQueued()) {
                list.add(R.id.action_add_to_list);
                list.add(R.id.action_add_to_list_no_items);

                list.add(R.id.action_file_copy);
                list.add(R.id.action_folder_cut);

                list.add(R.id.action_folder_delete);
                list.add(R.id.action_folder_no_share);

                list.add(R.id.action_folder_rename);

                list.add(R.id.action_folder_no_share);
            }

            // Same toggles as for files: a folder with users hides no-share, one without users
            // hides share, and the listed flag picks which add-to-list entry is hidden.
            if (folderVO.users != null && folderVO.users.length > 0) {
                list.add(R.id.action_folder_no_share);
            } else {
                list.add(R.id.action_folder_share);
            }

            if (ItemHelper.isListed(item)) {
                list.add(R.id.action_add_to_list_no_items);
            } else {
                list.add(R.id.action_add_to_list);
            }

            // set main download conditions to visible or invisible
            ShareItem shareItem = ItemHelper.getShareItem(item);
            if (shareItem != null) {
                setHiddenQueueItems(shareItem, list);
            }
        }

        //Determine and set permission for usb device
        if (permissionWithUsb != null && !permissionWithUsb.isOwner()) {
            if (!permissionWithUsb.canShare()) {
                list.add(R.id.action_folder_share);
                list.add(R.id.action_folder_no_share);
            }

            if (!permissionWithUsb.canDownload()) {
                list.add(R.id.action_queue_on_device);
                list.add(R.id.action_download_original);
                list.add(R.id.action_file_copy);
                list.add(R.id.action_folder_cut);
            }

            if (!permissionWithUsb.canEdit()) {
                list.add(R.id.action_folder_rename);
                list.add(R.id.action_folder_delete);
            }
        }

        return list;
    }

    /**
     * Used by the folder, contacts, list and shares-by-me menus. The states are checked in the
     * order queued, queuing, mixed, so an item that reports several takes the first. Queued keeps
     * only remove-queued. Queuing keeps cancel-queuing. A mix of queued and unqueued files keeps
     * remove-queued and queue-on-device-more. Any other state keeps queue-on-device.
     */
    private void setHiddenQueueItems(ShareItem shareItem, HashSet<Integer> list) {
        if (shareItem.isQueued()) {
            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_cancel_queuing);
            list.add(R.id.action_queue_on_device_more);
        } else if (shareItem.isQueuing()) {
            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_remove_queued);
            list.add(R.id.action_queue_on_device_more);
        } else if (shareItem.hasQueuedAndUnqueuedFiles()) {
            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_cancel_queuing);
        } else {
            list.add(R.id.action_queue_cancel_queuing);
            list.add(R.id.action_queue_remove_queued);
            list.add(R.id.action_queue_on_device_more);
        }
    }

    /**
     * Serves the shared file, folder and list menus. With no item, nothing is hidden. The
     * view/play and remark rules need the item to resolve to a FileVO, while the list, message and
     * queue rules apply to any item.
     */
    private HashSet<Integer> determineMenuContacts() {
        HashSet<Integer> list = new HashSet<Integer>();

        if (item == null) {
            return list;
        }

        FileVO fileVO = ItemHelper.getFile(item);
        if (fileVO != null) {
            String fileExt = fileVO.ext;

            // add menu item as follow ->
            // IF video || audio: view
            // ELSE [if picture or document] or [else]: Preview (=play)
            if (mMimeHelper.mime_audio.contains(fileExt)
                    || (mMimeHelper.mime_video.contains(fileExt)
                                && (fileVO.hasConvertedCopy() || fileVO.fileStateId == 8
                                    || fileVO.fileStateId == 5 || fileVO.fileStateId == 7))) {

                list.add(R.id.action_file_view);
            } else {
                if (mMimeHelper.mime_picture.contains(fileExt) || mMimeHelper.isDocument(fileExt)) {
                    list.add(R.id.action_file_play);
                } else {
                    list.add(R.id.action_file_view);
                    list.add(R.id.action_file_play);
                }
            }

            // Remark is hidden when remarks is null, empty, or the literal text null in any letter
            // case, so a stored string "null" counts as no remark.
            if (fileVO.remarks == null || fileVO.remarks.length() == 0 ||
                    "null".equalsIgnoreCase(fileVO.remarks)) {

                list.add(R.id.action_remark);
            }
        }


        if (ItemHelper.isListed(item)) {
            list.add(R.id.action_add_to_list_no_items);
        } else {
            list.add(R.id.action_add_to_list);
        }


        // The custom-message preview is hidden when the share exists but carries no message.
        // Without a share, the preview stays.
        ShareItem shareItem = ItemHelper.getShareItem(item);
        if (shareItem != null
                && shareItem.getShare() != null && !shareItem.getShare().isMessage()) {
            list.add(R.id.action_preview_custom_message);
        }


        // An item without isDownload hides every queue action and both download destinations.
        // Otherwise the queue state picks which queue action stays, and the destinations stay
        // visible.
        if (item.isDownload) {
            if (shareItem != null) {
                setHiddenQueueItems(shareItem, list);
            }
        } else {
            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_on_device_more);
            list.add(R.id.action_queue_cancel_queuing);
            list.add(R.id.action_queue_remove_queued);

            //destination download to local gallery storage or to internal storage
            list.add(R.id.action_download_to_device);
            list.add(R.id.action_download_to_storage);
        }

        return list;
    }

    /**
     * Reads the download, TTL, private, custom-message and two-factor flags from the share item;
     * each active/passive pair ends with at least one entry hidden. With no item, nothing is
     * hidden.
     */
    private HashSet<Integer> determineMenuSharesByMe() {
        HashSet<Integer> list = new HashSet<Integer>();

        if (item != null) {
            ShareItem shareItem = ItemHelper.getShareItem(item);

            // With download permission, the passive entry is hidden, and files that fail the test
            // below hide active as well. Example: a file whose extension is in none of the audio,
            // video, picture or document sets hides both download entries. Without permission,
            // only active is hidden.
            if (shareItem.isPermissionDownload()) {

                FileVO fileVO = ItemHelper.getFile(item);
                if (fileVO != null) {
                    String fileExt = fileVO.ext;

                    // hide the active download item for files that are neither playable,
                    // viewable pictures nor documents
                    if (!(mMimeHelper.mime_audio.contains(fileExt)
                            || (mMimeHelper.mime_video.contains(fileExt)
                            && (fileVO.hasConvertedCopy() || fileVO.fileStateId == 8
                                || fileVO.fileStateId == 5 || fileVO.fileStateId == 7))

                            || mMimeHelper.mime_picture.contains(fileExt)
                            || mMimeHelper.isDocument(fileExt))) {

                        list.add(R.id.action_download_active);
                    }
                }
                list.add(R.id.action_download_passive);
            } else {
                list.add(R.id.action_download_active);
            }

            //set the state of timed menu items
            if (shareItem.isSharedWithTTL()) {
                list.add(R.id.action_share_time_to_live_add);
            } else {
                list.add(R.id.action_share_time_to_live);
            }

            if (shareItem.isPermissionPrivate()) {
                list.add(R.id.action_private_sharing_passive);
            } else {
                list.add(R.id.action_private_sharing_active);
            }

            if (!shareItem.isSharedWithCustomMessage()) {
                list.add(R.id.action_custom_message);
            }

            if (shareItem.isPermissionTwofactored()) {
                list.add(R.id.action_twofactor_passive);
            } else {
                list.add(R.id.action_twofactor_active);
            }

            // set main download conditions to visible or invisible
            setHiddenQueueItems(shareItem, list);
        }
        return list;
    }

    /**
     * With no contact, both null checks fall to their else branches, so remove-from-quick-list and
     * is-in-groups are the entries hidden.
     */
    private HashSet<Integer> determineMenuContact() {
        HashSet<Integer> list = new HashSet<Integer>();
        ContactVO contactVO = ItemHelper.getContact(item);

        if (contactVO != null && contactVO.isQuickListed() ) {
            list.add(R.id.action_contacts_add_to_quick_list);
        } else {
            list.add(R.id.action_contacts_remove_from_quick_list);
        }

        if (contactVO != null && contactVO.isInGroups() ) {
            list.add(R.id.action_contacts_no_groups);
        } else {
            list.add(R.id.action_contacts_is_groups);
        }
        return list;
    }

    /**
     * A list with no items hides all four queue actions. Otherwise the ListItem itself is passed
     * as the ShareItem to setHiddenQueueItems.
     */
    private HashSet<Integer> determineMenuList() {
        HashSet<Integer> list = new HashSet<Integer>();
        ListVO listVO = ItemHelper.getList(item);

        if (listVO == null) {
            return list;
        }

        if (listVO.users != null && listVO.users.length > 0) {
            list.add(R.id.action_list_no_share);
        } else {
            list.add(R.id.action_list_share);
        }

        ListItem listItem = (ListItem) item;
        if (listItem.count == 0) {
            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_cancel_queuing);
            list.add(R.id.action_queue_remove_queued);
            list.add(R.id.action_queue_on_device_more);
        } else {
            setHiddenQueueItems(listItem, list);
        }

        return list;
    }

    /**
     * Needs both a contact and a permission; if either is missing, nothing is hidden.
     */
    private HashSet<Integer> determineMenuShared() {
        HashSet<Integer> list = new HashSet<Integer>();
        ContactVO contactVO = ItemHelper.getContact(item);

        if (contactVO == null) {
            return list;
        }

        if (this.permission == null) {
            return list;
        }

        // set the download state of md_shared_actions menu items
        if (this.permission.isDownload()) {
            // Download on with isDownloadExt hides both download entries. Download on without it
            // hides only passive. Download off hides only active.
            if (this.permission.isDownloadExt) {
                list.add(R.id.action_shared_download_active);
            }
            list.add(R.id.action_shared_download_passive);
        } else {
            list.add(R.id.action_shared_download_active);
        }

        if (this.permission.isPrivate) {
            list.add(R.id.action_shared_private_sharing_passive);
        } else {
            list.add(R.id.action_shared_private_sharing_active);
        }

        if (this.permission.isTwofactored()) {
            list.add(R.id.action_shared_twofactor_passive);
        } else {
            list.add(R.id.action_shared_twofactor_active);
        }

        // set the state of timed menu items
        if (this.permission.isTTLed()) {
            // TTL on hides the add entry, then either the plain or the plus entry, chosen by
            // isTTLPlused. TTL off hides plus and plain, which leaves add.
            list.add(R.id.action_shared_time_to_live_add);

            if (this.permission.isTTLPlused()) {
                list.add(R.id.action_share_time_to_live);
            } else {
                list.add(R.id.action_share_time_to_live_plus);
            }

        } else {
            list.add(R.id.action_share_time_to_live_plus);
            list.add(R.id.action_share_time_to_live);
        }

        // set the state of custom message menu items
        if (this.permission.isNew) {
            // A new permission always hides preview, and hides add when a message exists or edit
            // when none does. An existing permission hides add and edit, and keeps preview only
            // when a message exists.
            list.add(R.id.action_shared_preview_custom_message);

            if (this.permission.isMessage()) {
                list.add(R.id.action_shared_add_custom_message);
            } else {
                list.add(R.id.action_shared_edit_custom_message);
            }
        } else {
            list.add(R.id.action_shared_add_custom_message);
            list.add(R.id.action_shared_edit_custom_message);

            if (!permission.isMessage()) {
                list.add(R.id.action_shared_preview_custom_message);
            }
        }

        return list;
    }

    /**
     * Driven by mActionMenuItem rather than by the item; if it is null, only delete is hidden.
     */
    private HashSet<Integer> determineMenuPin() {
        HashSet<Integer> list = new HashSet<Integer>();

        //The delete menu item is always hidden
        list.add(R.id.action_node_delete);

        if (mActionMenuItem != null) {
            if (mActionMenuItem.isAudio || mActionMenuItem.isVideo) {
                list.add(R.id.action_file_view);
            } else {
                list.add(R.id.action_file_play);
            }

            // When sharing is not active, both share toggles are hidden; otherwise the toggle
            // matching the isShared flag is hidden.
            if (mActionMenuItem.isShareActive) {
                if (mActionMenuItem.isShared) {
                    list.add(R.id.action_file_no_share);
                } else {
                    list.add(R.id.action_file_share);
                }
            } else {
                    list.add(R.id.action_file_no_share);
                    list.add(R.id.action_file_share);
            }

            // Non-files lose view, download to device and properties. A local copy also hides
            // download to device.
            if (!mActionMenuItem.isFile) {
                list.add(R.id.action_file_view);
                list.add(R.id.action_download_to_device);
                list.add(R.id.action_file_property);
            }

            if (mActionMenuItem.isInLocal) {
                list.add(R.id.action_download_to_device);
            }
        }

        return list;
    }

    /**
     * The grant-permission entry stays only when DeviceHelper reports that the SD card needs write
     * permission.
     */
    private HashSet<Integer> determineMenuExtSdCard() {
        HashSet<Integer> list = new HashSet<Integer>();

        if (!DeviceHelper.getInstance().isSdCardNeedWritePermission()) {
            list.add(R.id.action_show_grant_sdcard_permission_dialog);
        }

        return list;
    }

    /**
     * With no shared object item, nothing is hidden. Pinned folders hide both view and play; other
     * items hide view for video or audio and play otherwise. Each active/passive pair then loses
     * one entry by its flag.
     */
    private HashSet<Integer> determineMenuPinnedByMe() {
        HashSet<Integer> list = new HashSet<Integer>();

        SharedObjectItem sharedObjectItem = ItemHelper.getSharedObjectItem(item);
        if (sharedObjectItem == null) {
            return list;
        }

        if (sharedObjectItem.isPinnedFolder()) {
            list.add(R.id.action_file_play);
            list.add(R.id.action_file_view);
        } else {
            if (sharedObjectItem.isVideo() || sharedObjectItem.isAudio()) {
                list.add(R.id.action_file_view);
            } else {
                list.add(R.id.action_file_play);
            }
        }

        if (sharedObjectItem.isPermissionDownload()) {
            list.add(R.id.action_download_passive);
        } else {
            list.add(R.id.action_download_active);
        }

        if (sharedObjectItem.isPermissionPrivate()) {
            list.add(R.id.action_private_sharing_passive);
        } else {
            list.add(R.id.action_private_sharing_active);
        }

        if (!sharedObjectItem.hasCustomMessage()) {
            list.add(R.id.pinned_by_me_preview_custom_message);
        }

        // set the state of timed menu items
        if (sharedObjectItem.isSharedWithTTL()) {
            // TTL on hides the add entry and then plain or plus, chosen by isSharedWithTTLPlus.
            // TTL off hides both plain and plus.
            list.add(R.id.action_share_time_to_live_add);

            if (sharedObjectItem.isSharedWithTTLPlus()) {
                list.add(R.id.action_share_time_to_live);
            } else {
                list.add(R.id.action_share_time_to_live_plus);
            }
        } else {
            list.add(R.id.action_share_time_to_live_plus);
            list.add(R.id.action_share_time_to_live);
        }

        if (sharedObjectItem.isTwofactored()) {
            list.add(R.id.action_twofactor_passive);
        } else {
            list.add(R.id.action_twofactor_active);
        }

        return list;
    }

    /**
     * A missing item counts as having no custom message and no download right, so it hides the
     * preview and both download destinations.
     */
    private HashSet<Integer> determineMenuPinnedToMe() {
        HashSet<Integer> list = new HashSet<Integer>();

        SharedObjectItem sharedObjectItem = ItemHelper.getSharedObjectItem(item);

        if (sharedObjectItem == null || !sharedObjectItem.hasCustomMessage()) {
            list.add(R.id.pinned_to_me_preview_custom_message);
        }

        if (sharedObjectItem == null || sharedObjectItem.sharedObjectVO == null
                        || !sharedObjectItem.sharedObjectVO.canDownload()) {

            //destination download to local gallery storage or to internal storage
            list.add(R.id.action_download_to_device);
            list.add(R.id.action_download_to_storage);
        }

        return list;
    }

    private HashSet<Integer> determineMenuSharedObject() {
        HashSet<Integer> list = new HashSet<Integer>();

        SharedObjectItem sharedObjectItem = ItemHelper.getSharedObjectItem(item);

        // With no shared object item or no shared object value, view, play, queue, list, preview
        // and both download entries are all hidden.
        if (sharedObjectItem == null
                || sharedObjectItem.sharedObjectVO == null) {

            list.add(R.id.action_file_view);
            list.add(R.id.action_file_play);

            list.add(R.id.action_queue_on_device);
            list.add(R.id.action_queue_cancel_queuing);
            list.add(R.id.action_queue_remove_queued);

            list.add(R.id.action_add_to_list_no_items);
            list.add(R.id.action_add_to_list);

            list.add(R.id.preview_custom_message);

            //destination download to local gallery storage or to internal storage
            list.add(R.id.action_download_to_device);
            list.add(R.id.action_download_to_storage);

        } else {
            // No download right, or a folder with zero items, hides the three queue actions and
            // both destinations. Otherwise the share's queue state leaves one queue action, with
            // partial queuing treated like queued, and a missing share keeps queue-on-device.
            if (!sharedObjectItem.sharedObjectVO.canDownload()
                    || (sharedObjectItem.isFolder() && sharedObjectItem.count == 0)) {

                list.add(R.id.action_queue_on_device);
                list.add(R.id.action_queue_cancel_queuing);
                list.add(R.id.action_queue_remove_queued);

                //destination download to local gallery storage or to internal storage
                list.add(R.id.action_download_to_device);
                list.add(R.id.action_download_to_storage);

            } else {
                ShareVO shareVO = ItemHelper.getShareVOFromShareObjectVO(
                        ItemHelper.getSharedObject(item));

                if (shareVO != null) {
                    if (shareVO.isQueued() || shareVO.isQueuedPartial()) {
                        list.add(R.id.action_queue_on_device);
                        list.add(R.id.action_queue_cancel_queuing);
                    } else if (shareVO.isQueuing()) {
                        list.add(R.id.action_queue_on_device);
                        list.add(R.id.action_queue_remove_queued);
                    } else {
                        list.add(R.id.action_queue_cancel_queuing);
                        list.add(R.id.action_queue_remove_queued);
                    }
                } else {
                    list.add(R.id.action_queue_cancel_queuing);
                    list.add(R.id.action_queue_remove_queued);
                }
            }

            // for a list hide the download to device and to storage
            if (sharedObjectItem.sharedObjectVO.isList()) {


                list.add(R.id.action_download_to_device);
                list.add(R.id.action_download_to_storage);
            }

            // Folders lose download to device; download to storage stays unless an earlier rule
            // hid it.
            if (sharedObjectItem.sharedObjectVO.isFolder()) {
                list.add(R.id.action_download_to_device);
            }

            // if the shared object is a file or a folder, determine further distinctly
            // which create-list menu item must be visible
            if (sharedObjectItem.sharedObjectVO.isFile()
                    || sharedObjectItem.sharedObjectVO.isFolder()) {

                if (sharedObjectItem.sharedObjectVO.isListed()) {
                    list.add(R.id.action_add_to_list_no_items);
                } else {
                    list.add(R.id.action_add_to_list);
                }

            } else {

                list.add(R.id.action_add_to_list);
                list.add(R.id.action_add_to_list_no_items);
            }

            // view file menu item state setting ...
            if (sharedObjectItem.sharedObjectVO.isFile()) {
                String fileExt = sharedObjectItem.sharedObjectVO.getFileExt();

                // Files hide view for video or audio and play otherwise. Lists, folders and any
                // other kind hide both.
                if (mMimeHelper.isVideoAudio(fileExt)) {
                    list.add(R.id.action_file_view);
                } else {
                    list.add(R.id.action_file_play);
                }
            } else {
                list.add(R.id.action_file_view);
                list.add(R.id.action_file_play);
            }

            // hide the custom message preview when there is no custom message
            if (!sharedObjectItem.hasCustomMessage()) {
                list.add(R.id.preview_custom_message);
            }
        }

        return list;
    }

    /**
     * Dropbox folders hide view and download; files and a missing node hide nothing.
     */
    private HashSet<Integer> determineDropboxNodeMenu() {
        HashSet<Integer> list = new HashSet<Integer>();

        FileStorage.Node node = ItemHelper.getDropboxNode(item);
        if (node != null &&  node.isFolder()) {
            list.add(R.id.action_dropbox_file_view);
            list.add(R.id.action_dropbox_file_download);
        }

        return list;
    }

    /**
     * Folders hide view, open-in-docs and download. A file that Google Drive does not support and
     * whose extension is not a document hides open-in-docs. Any other file hides nothing.
     */
    private HashSet<Integer> determineGoogleDriveNodeMenu() {
        HashSet<Integer> list = new HashSet<Integer>();

        FileStorage.Node node = ItemHelper.getGoogleDriveNode(item);
        if (node != null) {
            if (node.isFolder()) {
                list.add(R.id.action_google_drive_file_view);
                list.add(R.id.action_google_drive_open_in_google_docs);
                list.add(R.id.action_google_drive_file_download);
            } else {
                if (!node.isGoogleDriveSupported()) {
                    if (!MimeTypeHelper.getInstance().isDocument(
                            FileHelper.getFileExtension(node.getName()))) {

                        list.add(R.id.action_google_drive_open_in_google_docs);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds a new ActionAdapter over this menu each time. The title is Sort for the two sort
     * menus, empty for the share menu, the contact's name and avatar for the contacts menu, and
     * Action otherwise. The dialog is shown only while the activity is not finishing.
     */
    private void show() {
        ActionAdapter actionAdapter = new ActionAdapter(context, this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (menuType == R.menu.action_sort_menu || menuType == R.menu.action_sort_file_menu) {
            builder.setTitle(R.string.sort);

        } else if (menuType == R.menu.action_share_menu) {
            builder.setTitle("");

        } else if (menuType == R.menu.action_contacts_menu) {
            ContactVO contactVO = ItemHelper.getContact(item);
            if (contactVO != null) {
                View titleView = ((Activity)context).getLayoutInflater()
                        .inflate(R.layout.long_touch_menu_title_view, null);

                BezelImageView icon = (BezelImageView) titleView.findViewById(R.id.icon);
                TextView title = (TextView) titleView.findViewById(R.id.title);
                // The avatar is loaded by the contact's email, with ic_contact as the placeholder
                // resource.
                ImageLoader.getInstance(context)
                        .DisplayImage(contactVO.email, R.drawable.ic_contact, icon);
                title.setText(contactVO.name);
                builder.setCustomTitle(titleView);
            } else {
                builder.setTitle(R.string.action);
            }
        }

        else {
            builder.setTitle(R.string.action);
        }

        builder.setCancelable(true);
        // Checked item -1 means no row starts selected. A tap calls onClickMenuItem with the row
        // position.
        builder.setSingleChoiceItems(actionAdapter, -1, onClickMenuItem);
        mDialog = builder.create();
        // The cancel listener covers the back press and outside taps that setCancelable(true)
        // allows. dismiss(), used by hide() and by the click listener, does not trigger it.
        mDialog.setOnCancelListener(onCancelMenu);

        if (context != null && !((Activity) context).isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing unless a menu is open and its dialog is live. dismiss() does not run the cancel
     * listener, so the listener's onCancel is called here directly.
     */
    public void hide() {
        if (isMenuOpen && mDialog != null) {
            mDialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * State is cleared and the dialog dropped before onSelectItem runs, so a listener that opens
     * another menu from onItemSelected starts from a closed state.
     */
    private DialogInterface.OnClickListener onClickMenuItem = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            isMenuOpen = false;
            menuType = ActionType.TYPE_NO_ACTION;
            dialogInterface.dismiss();
            mDialog = null;
            onSelectItem(i);
        }
    };

    private DialogInterface.OnCancelListener onCancelMenu = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            isMenuOpen = false;
            menuType = ActionType.TYPE_NO_ACTION;
            mDialog = null;
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    /**
     * The position is used as an index into actions.ids; missing actions or an out-of-range
     * position does nothing. For an item whose AppVO has no dbid, the file actions below only show
     * a toast, and the listener never hears of them. Sort ids go to actionsSort before the
     * listener is told.
     */
    private void onSelectItem(int position) {
        if (actions == null || actions.ids == null || position < 0 || position >= actions.ids.length) {
            return;
        }

        Integer id = actions.ids[position];

        if (item != null && id != null
                && (item.getAppVO() != null && item.getAppVO().dbid == null)) {
            switch (id) {
                case R.id.action_add_to_list:
                case R.id.action_download_original:
                case R.id.action_file_copy:
                case R.id.action_file_cut:
                case R.id.action_file_delete:
                case R.id.action_file_no_share:
                case R.id.action_file_rename:
                case R.id.action_file_share:
                case R.id.action_queue_on_device: {
                    Toast.makeText(context,
                            context.getString(R.string.action_notice_before_file_sycned),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        switch (id) {
            case R.id.action_sort_by_date:
            case R.id.action_sort_by_name:
            case R.id.action_sort_by_size:
                actionsSort.sortList(id);
                break;
        }

        if (listener != null) {
            listener.onItemSelected(id);
        }
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void addListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onItemSelected receives the menu item resource id, not the row position. onCancel runs both
     * on dialog cancel and from hide().
     */
    public interface Listener {
        void onItemSelected(int actionId);

        void onCancel();
    }

    /**
     * Flags that determineMenuPin reads, set by the caller before show(int, ActionMenuItem).
     * isShareActive defaults to true, so by default the isShared flag decides which share toggle
     * is hidden.
     */
    public static class ActionMenuItem {
        public boolean isAudio = false;
        public boolean isVideo = false;
        public boolean isFile = false;
        public boolean isShared = false;
        public boolean isUrlLinked = false;
        public boolean isShareActive = true;
        public boolean isInLocal = false;
    }
}
