/*
 * Chooses the action menu resource for folders, files, shares, pins, Dropbox and Google Drive
 * items, or returns TYPE_NO_ACTION (zero) when no menu should be shown. Every method is static and
 * depends only on its argument and on helper lookups. ItemHelper classifies and unwraps the
 * AppItem, ownership and permission checks choose between the owner menu and the shared menu, and
 * for folders and files a trashed state overrides both. Callers therefore receive either an R.menu
 * resource id or zero.
 */
package com.meltavex.storage.view.menu;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.model.server.FolderProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.tack.lib.helpers.DeviceHelper;

public class ActionType {
    /**
     * Zero doubles as "no menu" in every method below.
     */
    public static final int TYPE_NO_ACTION                      = 0;
    public static final int TYPE_DASHBOARD_UPLOAD               = 18;

    public static final int getFolderMenuType(FolderVO folderVO){
        // Gives no menu to null folders, trash folders and folders whose parentId is the literal
        // text "null"; that last test compares a string, not a null reference.
        if(folderVO == null || (folderVO != null && (FolderProxy.TYPE_TRASH_FOLDER.equals(folderVO.type) || ("null".equals(folderVO.parentId))))){
            return TYPE_NO_ACTION;
        }
        int menu = R.menu.action_folder_menu;
        // For a folder owned by someone else, the USB permission value decides. A negative value
        // gives the shared folder menu, zero or a non-selectable value gives none, and a
        // selectable value keeps the full folder menu.
        if(folderVO != null && !folderVO.isMy()) {
            int permissions = ItemHelper.getUsbPermissionByFolder(folderVO);
            if (permissions < 0) {
                menu = R.menu.action_folder_shared_menu;
            } else {
                menu = (permissions != 0) && Constant.hasSelectablePermissionForFolder(permissions) ? R.menu.action_folder_menu : TYPE_NO_ACTION;
            }
        }
        // The trashed check runs last, so a trashed folder gets the trashed menu even when the
        // permission branch chose TYPE_NO_ACTION.
        return folderVO.isTrashed() ? R.menu.action_trashed_menu : menu;
    }

    public static final int getFileMenuType(AppItem item){
        FileVO fileVO = ItemHelper.getFile(item);
        if(fileVO == null){
            return TYPE_NO_ACTION;
        }
        int menu = R.menu.action_file_menu;
        // Unlike folders, someone else's file with a non-negative permission keeps the full file
        // menu; only a negative value switches to the shared menu.
        if(!fileVO.isMy() && (ItemHelper.getUsbPermissionByFile(fileVO) < 0)) {
            menu = R.menu.action_file_shared_menu;
        }
        return fileVO.isTrashed() ? R.menu.action_trashed_menu : menu;
    }

    public static final int getShareMenuType(String myId, AppItem item){
        if(item == null){
            return TYPE_NO_ACTION;
        }
        ShareItem shareItem = ItemHelper.getShareItem(item);
        // Conditions are tried in order and the first true one decides. First comes a share that
        // passes OpusPermissions.isShare while OpusHelper.isMy(myId) is false, then a foreign
        // file, folder or list, then a contact, then a shared object, then a pin node; anything
        // else gets TYPE_NO_ACTION. A shared object owned by the user gets a menu only if it is a
        // pinned folder or file of SHARE_TYPE_USER. For other shared objects, pinned folders,
        // pinned files and lists need canDownload, and any remaining shared object gets
        // action_shared_object.
        return (!OpusHelper.isMy(myId) && (shareItem != null) && OpusPermissions.isShare(myId, shareItem.getShare())) ? R.menu.action_shares_by_me_menu
                :
                (
                    ItemHelper.isFile(item) && !ItemHelper.getFile(item).isMy() ? R.menu.action_file_shared_menu
                        :
                        (
                            ItemHelper.isFolder(item) && !ItemHelper.getFolder(item).isMy() ? R.menu.action_folder_shared_menu
                                :
                                (
                                    ItemHelper.isList(item) && !ItemHelper.getList(item).isMy() ? R.menu.action_list_shared_menu
                                        :
                                        (
                                            ItemHelper.isContact(item) ? R.menu.action_contacts_menu
                                                :
                                                (
                                                    ItemHelper.isSharedObject(item) ?
                                                        (ItemHelper.getSharedObject(item).isMy() ?
                                                            ((ItemHelper.getSharedObject(item).isPinnedFolder() || ItemHelper.getSharedObject(item).isPinnedFile()) && ItemHelper.getSharedObject(item).share_type_id == ShareProxy.SHARE_TYPE_USER ? R.menu.action_pinned_by_me_menu : TYPE_NO_ACTION
                                                            )
                                                            :
                                                            (
                                                             ItemHelper.getSharedObject(item).isPinnedFolder() ?
                                                                ((ItemHelper.getSharedObject(item).canDownload()) ? R.menu.action_pinned_to_me_folder_menu : TYPE_NO_ACTION)
                                                                :
                                                                (
                                                                 ItemHelper.getSharedObject(item).isPinnedFile() ?
                                                                     ((ItemHelper.getSharedObject(item).canDownload()) ? R.menu.action_pinned_to_me_menu : TYPE_NO_ACTION)
                                                                     :
                                                                     (
                                                                         ItemHelper.getSharedObject(item).isList() ? (ItemHelper.getSharedObject(item).canDownload() ? R.menu.action_shared_object : TYPE_NO_ACTION) : R.menu.action_shared_object
                                                                     )
                                                                )
                                                            )
                                                         )
                                                        :
                                                        (
                                                            ItemHelper.isPinNode(item) ? ((ItemHelper.getPinNode(item).isMy() && !ItemHelper.getPinNode(item).isInternalRoot()) ? R.menu.action_pinned_by_me_menu
                                                                :
                                                                    (ItemHelper.getPinNode(item).canDownload() ? R.menu.action_pinned_to_me_menu : TYPE_NO_ACTION)
                                                            ) : TYPE_NO_ACTION
                                                        )
                                                )
                                        )
                                )
                        )
                );
    }

    public static final int getPinMenuType(AppItem item){
        // The literal is the receiver of endsWith, so the test holds when item.name is a trailing
        // part of it, such as "/external sdcard" or "sdcard". The external literal is tested
        // first, so a name that suffixes both takes the external branch. The internal sdcard never
        // gets a menu.
        return ItemHelper.isPinNode(item) ?
                ("/external sdcard".endsWith(item.name) ? (DeviceHelper.getInstance().isSdCardNeedWritePermission() ? R.menu.action_external_sdcard_menu : TYPE_NO_ACTION)
                                                        : ("/internal sdcard".endsWith(item.name) ? TYPE_NO_ACTION : R.menu.action_pin_node_menu)
                       )
                :
                TYPE_NO_ACTION;
    }

    public static final int getDropboxMenuType(AppItem item){
        // Node and account menus for Dropbox and Google Drive each depend only on the item's type,
        // with no ownership or permission checks.
        return ItemHelper.isDropboxNode(item) ?
                R.menu.action_dropbox_node_menu
                :
                TYPE_NO_ACTION;
    }

    /**
     * Accounts get a menu separate from the nodes listed under them.
     */
    public static final int getDropboxAccountMenuType(AppItem item) {
        return ItemHelper.isDropboxAccount(item) ?
                R.menu.action_dropbox_account_menu
                :
                TYPE_NO_ACTION;
    }

    public static final int getGoogleDriveAccountMenuType(AppItem item) {
        return ItemHelper.isGoogleDriveAccount(item) ?
                R.menu.action_google_drive_account_menu
                :
                TYPE_NO_ACTION;
    }

    public static final int getGoogleDriveMenuType(AppItem item){
        return ItemHelper.isGoogleDriveNode(item) ?
                R.menu.action_google_drive_node_menu
                :
                TYPE_NO_ACTION;
    }
}
