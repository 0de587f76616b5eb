/*
 * Routes item actions from context menus and dialogs to dialogs, background tasks and the
 * Controller singleton. The items can be files, folders, lists, contacts, pin nodes, cloud nodes,
 * shares or shared objects. takeActionMenu switches on the chosen menu id; many cases only open a
 * DialogBuilder dialog, whose answer comes back later through takeActionAlertMenu,
 * duplicatePromptResult, queuePromptResult or the TTL and share helpers. Protected items are
 * checked with Controller.isShareCanBeViewed or getVerifyNeedFolder first; when the check fails, a
 * PIN dialog tagged with a RequestCode is shown instead. Cut items and the current share persist
 * between calls in the OpusStorageBundle singleton.
 */
package com.meltavex.storage.view.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.DeleteFolderTask;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.asynctasks.CustomMessageTask;
import com.meltavex.storage.asynctasks.FileRestoreFromTrash;
import com.meltavex.storage.asynctasks.FolderRestoreFromTrash;
import com.meltavex.storage.asynctasks.GetSharedConfirmedAsyncTask;
import com.meltavex.storage.asynctasks.LoadPinnedObjectsTask;
import com.meltavex.storage.asynctasks.OpusAsyncTask;
import com.meltavex.storage.asynctasks.PinShareSave;
import com.meltavex.storage.asynctasks.PinURL;
import com.meltavex.storage.asynctasks.ShareObjectPostTask;
import com.meltavex.storage.asynctasks.UrlAsyncTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.FolderHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.helpers.NotificationHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedObjectHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.TwofactorHelper;
import com.meltavex.storage.helpers.download.ICallback;
import com.meltavex.storage.helpers.mime.AudioMimeComparator;
import com.meltavex.storage.helpers.mime.DocumentMimeComparator;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.PictureMimeComparator;
import com.meltavex.storage.helpers.mime.VideoMimeComparator;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.po.SharedObjectDownloadPO;
import com.meltavex.storage.model.po.ShareUserPO;
import com.meltavex.storage.model.server.FileProxy;
import com.meltavex.storage.model.server.ListProxy;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ListVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.TTLPlusVO;
import com.meltavex.storage.view.IMenuView;
import com.meltavex.storage.view.OpusSelectListForm;
import com.meltavex.storage.view.UrlLinkBundle;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.FileItem;
import com.meltavex.storage.view.adapters.items.FolderItem;
import com.meltavex.storage.view.adapters.items.ListItem;
import com.meltavex.storage.view.adapters.items.PinNodeItem;
import com.meltavex.storage.view.adapters.items.ShareItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.dialogs.AlertDialogFrageMent;
import com.meltavex.storage.view.dialogs.CustomMessageDialogFragement;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.dialogs.DuplicateDialog;
import com.meltavex.storage.view.dialogs.FolderTreeView;
import com.meltavex.storage.view.dialogs.OpusActionDialog;
import com.meltavex.storage.view.mediators.SelectListFormMediator;
import com.meltavex.storage.view.renderer.ItemRenderer;
import com.meltavex.storage.view.renderer.OpusPermission;
import com.meltavex.storage2.data.entity.cloudstorage.ListStorageImpl;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.home.AddListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Has only static methods and no fields, so every call must pass the activity and item it works
 * on. Any state that outlives a call is kept in Controller or OpusStorageBundle.
 */
public class MenuMediator {

    /**
     * Gets the Controller through the activity's content resolver before the switch. Menu ids that
     * have no case fall through the switch and do nothing.
     */
    public static void takeActionMenu(AppCompatActivity activity, AppItem item, int menuId) {
        Controller controller = Controller.getInstance(activity.getContentResolver());
        AnalyticsScope scopeVO = getScopeVO(activity);
        switch (menuId) {
            //contacts
            case R.id.action_contacts_edit:
                // Unlike the other contact cases, the dialog gets RequestCode.EDIT_CONTACT here
                // rather than the menu id.
                DialogBuilder.showContactEditDialog(activity, RequestCode.EDIT_CONTACT, ItemHelper.getContact(item));
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Edit", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_contacts_view:
                DialogBuilder.showContactViewDialog(activity, menuId, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("View", scopeVO.getContentCategoryByScope());
                }
                break;
            // Both group menu ids share one handler, and the chosen id is passed on so the dialog
            // can tell the two apart.
            case R.id.action_contacts_is_groups:
            case R.id.action_contacts_no_groups:
                DialogBuilder.showAddContactToGroupDialog(activity, item, menuId);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Add to group(s)", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_contacts_add_to_quick_list:
            case R.id.action_contacts_remove_from_quick_list:
                ContactVO contact = ItemHelper.getContact(item);
                // Both quick-list ids start the same ACTION_QUICK_LIST task. The task gets only
                // the contact's email, not the menu id, so the add and remove paths look the same
                // at this point. A null contact skips the task.
                if (contact != null) {
                    new OpusAsyncTask(OpusAsyncTask.ACTION_QUICK_LIST).execute(contact.email);
                }
                if (scopeVO != null){
                    if (menuId == R.id.action_contacts_add_to_quick_list)
                        AnalyticsHelper.logEvent("Add to quick list", scopeVO.getContentCategoryByScope());
                    else
                        AnalyticsHelper.logEvent("Remove from quick list", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_contacts_delete:
                DialogBuilder.showContactDeleteAlertDialog(activity, item);
                if (scopeVO != null)
                    AnalyticsHelper.logEvent("Delete contact", scopeVO.getContentCategoryByScope());
                break;
            //list
            case R.id.action_list_rename:
                // The item is checked for null before its name is read. The dialog gets the
                // current name along with the menu id.
                if (item != null) {
                    DialogBuilder.showListEditDialog(activity, menuId, item.name);
                }
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Rename", scopeVO.getContentCategoryByScope());
                }

                break;
            case R.id.action_list_delete:
                DialogBuilder.showListDeleteAlertDialog(activity);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            //pin node
            case R.id.action_node_rename:
                // The pin node is taken from the item by ItemHelper, and the menu id travels with
                // it to the edit dialog.
                DialogBuilder.showNodeEditDialog(activity, menuId, ItemHelper.getPinNode(item));
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Rename", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_node_delete:
                DialogBuilder.showNodeDeleteAlertDialog(activity, menuId);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_google_drive_node_rename:
                // Uses the same edit dialog as Dropbox nodes, fed with the Google Drive node taken
                // from the item.
                DialogBuilder.showDropboxNodeEditDialog(activity, menuId, ItemHelper.getGoogleDriveNode(item));
                break;
            case R.id.action_google_drive_node_delete:
                // Pin, Google Drive and Dropbox node deletes all open the same alert dialog, and
                // only the menu id tells them apart.
                DialogBuilder.showNodeDeleteAlertDialog(activity, menuId);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_dropbox_node_rename:
                DialogBuilder.showDropboxNodeEditDialog(activity, menuId, ItemHelper.getDropboxNode(item));
                break;
            case R.id.action_dropbox_node_delete:
                DialogBuilder.showNodeDeleteAlertDialog(activity, menuId);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            //share
            case R.id.action_unshare:
                DialogBuilder.showUnshareAlertDialog(activity, menuId, item.name);
                break;
            //shared object
            case R.id.action_remark:
                // A shared object is marked as seen before its remark dialog opens. Other item
                // types go straight to the dialog.
                if (ItemHelper.isSharedObject(item)) {
                    Controller.getInstance().setSeenView(((SharedObjectItem) item).sharedObjectVO);
                }
                DialogBuilder.showRemarkAlertDialog(activity, item);
                break;
            //file
            case R.id.action_add_to_list:
            case R.id.action_add_to_list_no_items:
                // Both add-to-list ids go to addToList. That method may show a PIN dialog or a
                // "not synced" toast instead of the list form.
                addToList(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Add to List", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_file_rename:
                // The pending cut file in OpusStorageBundle is cleared first. This happens even
                // when the item is not a file and no rename dialog opens.
                OpusStorageBundle.getInstance().clearCutFile();
                if (ItemHelper.isFile(item)) {
                    DialogBuilder.showFileEditDialog(activity, ItemHelper.getFile(item).id);
                }
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Rename", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_file_cut:
                fileCut(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Cut", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_file_delete:
                DialogBuilder.showFileDeleteAlertDialog(activity, menuId, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_file_convert:
                DialogBuilder.showConvertVideoAlertDialog(activity);
                break;
            //trash
            case R.id.action_restore_from_trash:
                // The restore starts at once with no callback, and without any confirm dialog.
                restoreFromTrash(activity, item, null);
                break;
            case R.id.action_delete_from_trash:
                DialogBuilder.showDeleteFromTrashAlertDialog(activity, menuId, item);
                break;
            // download
            case R.id.action_download_to_device:
                downloadToDevice(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Download to my device", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_download_original:
                // Follows the same path as Download to my device, so dangerous-file checks and PIN
                // checks apply here too.
                downloadToDevice(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Download Original", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_download_to_storage:
                // A share opens the folder tree only when it can already be viewed; otherwise a
                // PIN dialog is built with request code -1.
                if (ItemHelper.isShare(item)) {
                    ShareVO share = ItemHelper.getShare(item);
                    if (controller.isShareCanBeViewed(share)) {
                        DialogBuilder.showFolderTreeView(activity, item);
                    } else {
                        DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildTwofactorPO(share, -1));
                    }
                } else if (ItemHelper.isSharedObject(item)) {
                    // isSharedObjectCanBeViewed shows the PIN dialog itself when it returns false,
                    // so only the true case needs handling here.
                    if (isSharedObjectCanBeViewed(activity, item, RequestCode.ACTION_VERIFY_DOWNLOAD_TO_STORAGE)) {
                        DialogBuilder.showFolderTreeView(activity, item);
                    }
                } else if (ItemHelper.isPinNode(item)) {
                    // With no network the pin-node case shows nothing at all. Items of any other
                    // type are also left without a dialog.
                    if (DownloadHelper.isMobileNetworkAvailable())
                        DialogBuilder.showFolderTreeView(activity, item);
                }
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Download to storage", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_folder_cut:
                folderCut(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Cut", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_folder_rename:
                FolderVO folder = ItemHelper.getFolder(item);
                // When the folder is missing or still needs verification, the PIN dialog tagged
                // ACTION_VERIFY_FOLDER_RENAME opens instead of the rename dialog.
                if (folder != null && controller.isShareCanBeViewed(folder)) {
                    DialogBuilder.showFolderEditDialog(activity, menuId, folder);
                } else {
                    DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFolderTwofactorPO(folder, RequestCode.ACTION_VERIFY_FOLDER_RENAME));
                }
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Rename", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_folder_delete:
                // A folder that needs verification is deleted through the PIN dialog; any other
                // folder is deleted directly.
                FolderVO folderVO = controller.getVerifyNeedFolder(item.id);
                if (folderVO != null){
                    DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFolderTwofactorPO(folderVO, RequestCode.ACTION_VERIFY_FOLDER_DELETE));
                } else {
                    deleteFolder(activity, item, menuId);
                }
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Delete", scopeVO.getContentCategoryByScope());
                }
                break;
            case R.id.action_remove_from_list:
                removeFromList(activity, item);
                if (scopeVO != null){
                    AnalyticsHelper.logEvent("Remove from List", scopeVO.getContentCategoryByScope());
                }
                break;
            //custom message
            case R.id.pinned_to_me_preview_custom_message:
                // For items pinned to the user, the dialog shows the sender (share_owner). The
                // name is added only when a saved contact matches that email, while the email and
                // message are always set. A null shared object shows nothing.
                SharedObjectVO sharedObject = ItemHelper.getSharedObject(item);
                if (sharedObject != null){
                    ContactVO owner = controller.getContactByEmail(sharedObject.share_owner);
                    Bundle args = new Bundle();
                    if (owner != null){
                        args.putString(CustomMessageDialogFragement.NAME, owner.name);
                    }
                    args.putString(CustomMessageDialogFragement.EMAIL, sharedObject.share_owner);
                    args.putString(CustomMessageDialogFragement.MESSAGE, sharedObject.share_message);
                    DialogBuilder.showCustomMessageDialog(activity, args);
                }
                break;
            case R.id.pinned_by_me_preview_custom_message:
                // Items pinned by the user show the recipient (share_userpoint) in the same dialog
                // layout, with the name again only when a contact matches.
                SharedObjectVO sharedObject2 = ItemHelper.getSharedObject(item);
                ContactVO contactVO = controller.getContactByEmail(sharedObject2.share_userpoint);

                Bundle args = new Bundle();
                if (contactVO != null){
                    args.putString(CustomMessageDialogFragement.NAME, contactVO.name);
                }
                args.putString(CustomMessageDialogFragement.EMAIL, sharedObject2.share_userpoint);
                args.putString(CustomMessageDialogFragement.MESSAGE, sharedObject2.share_message);
                DialogBuilder.showCustomMessageDialog(activity, args);
                break;
            case R.id.action_preview_custom_message:
                // The preview is left to CustomMessageTask, which gets the activity and the item.
                new CustomMessageTask(activity, item).execute();
                break;
        }
    }

    /**
     * Copies an item into the storage folder folderId. When PinNodeHelper.isPinNodeId says the
     * target is a pin node, the source is wrapped in a CopyVO with that id and passed to
     * PinNodeHelper. Otherwise each source type goes to its own helper.
     */
    public static void downloadItemToStorage(AppCompatActivity activity, AppItem item, String folderId) {
        // A file for which isMy() is false is rewrapped as a SharedObjectItem built from its
        // FileVO. The type checks below then run on the wrapper instead of the original file item.
        if (ItemHelper.isFile(item) && !ItemHelper.getFile(item).isMy()) {
            item = new SharedObjectItem(new SharedObjectVO(ItemHelper.getFile(item)));
        }
        if (ItemHelper.isFile(item)) {
            if (PinNodeHelper.isPinNodeId(folderId)) {
                PinNodeHelper.downloadToStorage(activity, new CopyVO(ItemHelper.getFile(item), folderId));
            } else {
                FileHelper.downloadToStorage(activity, ItemHelper.getFile(item), folderId);
            }
        } else if (ItemHelper.isFolder(item)) {
            if (PinNodeHelper.isPinNodeId(folderId)) {
                PinNodeHelper.downloadToStorage(activity, new CopyVO(ItemHelper.getFolder(item), folderId));
            } else {
                FolderHelper.downloadToStorage(activity, item, folderId);
            }
        } else if (ItemHelper.isPinNode(item)) {
            // A pin-node source always goes to PinNodeHelper, whatever kind of target folderId
            // names.
            PinNodeHelper.downloadToStorage(activity, new CopyVO(ItemHelper.getPinNode(item), folderId));
        } else if (ItemHelper.isSharedObject(item)) {
            // The shared object is marked as seen before the copy starts, whichever helper handles
            // it.
            Controller.getInstance().setSeenView(((SharedObjectItem) item).sharedObjectVO);

            if (PinNodeHelper.isPinNodeId(folderId)) {
                PinNodeHelper.downloadToStorage(activity, new CopyVO(ItemHelper.getSharedObject(item), folderId));
            } else {
                SharedObjectHelper.downloadToStorage(activity, ItemHelper.getSharedObject(item), folderId);
            }
        }
    }

    /**
     * Only shares and pin nodes have a shared dialog; any other item type does nothing.
     */
    public static void showSharedDialog(AppCompatActivity activity, AppItem item, int itemId) {
        if (ItemHelper.isShare(item)) {
            showSharedDialog(activity, ItemHelper.getShare(item), itemId);
        } else if (ItemHelper.isPinNode(item)) {
            showSharedDialog(activity, ItemHelper.getPinNode(item), itemId);
        }
    }

    public static void showSharedDialog(AppCompatActivity activity, ShareVO share, int itemId) {
        // Returns silently when the activity or share is null or there is no network. The type
        // string is FileProxy.APP_NAME, "folder", ListProxy.APP_NAME or empty, chosen by the
        // runtime class of the share.
        if (activity != null && share != null && DownloadHelper.isMobileNetworkAvailable()) {
            String type = "";

            if (share instanceof FileVO) {
                type = FileProxy.APP_NAME;
            } else if (share instanceof FolderVO) {
                type = "folder";
            } else if (share instanceof ListVO) {
                type = ListProxy.APP_NAME;
            }

            // The share's user array is joined into one string by StringHelper.arrayToString for
            // the link bundle.
            UrlLinkBundle bundle = new UrlLinkBundle(share.publicShareId, share.dbid, share.name,
                    type, StringHelper.arrayToString(share.users));
            showSharedDialog(activity, bundle, itemId);
        }
    }

    /**
     * A pin node's links are not held locally, so its pinned objects are fetched first. The dialog
     * opens from the task's listener after the load ends, not before this method returns.
     */
    private static void showSharedDialog(AppCompatActivity activity, PinNodeVO pinNode, int itemId) {
        if (activity == null || pinNode == null || !DownloadHelper.isMobileNetworkAvailable()) {
            return;
        }

        LoadPinnedObjectsTask task = new LoadPinnedObjectsTask(pinNode.id, new LoadPinnedObjectsTask.Listener() {

            @Override
            public void onComplete(ArrayList<SharedObjectVO> results, String result) {
                String publicShareId = "";
                StringBuilder shareUserBuilder = new StringBuilder();
                String shareUser = "";

                if (results != null && results.size() > 0) {
                    // Public-URL objects supply the public share id, and user-share objects add
                    // their contact to the list. When there are several public-URL objects, the
                    // last one's id is kept.
                    for (SharedObjectVO so : results) {
                        if (so != null) {
                            // 3 is a public link, 2 a share with a user
                            if (so.share_type_id == ShareProxy.SHARE_TYPE_PUBLIC_URL) {
                                publicShareId = String.valueOf(so.share_id);
                            } else if (so.share_type_id == ShareProxy.SHARE_TYPE_USER) {
                                // Each contact is prefixed with ", ", so the builder always starts
                                // with a comma when it is not empty.
                                shareUserBuilder.append(", ");
                                shareUserBuilder.append(so.share_contact);
                            }
                        }
                    }
                }

                if (shareUserBuilder.length() > 0) {
                    // Removes the leading comma and then trims the space left behind. For example,
                    // ", a@x, b@y" becomes " a@x, b@y" and then "a@x, b@y".
                    shareUser = shareUserBuilder.deleteCharAt(0).toString().trim();
                }

                // When no public link was found, publicShareId stays empty and shareUser stays
                // empty when no user share was found. The bundle is built either way.
                UrlLinkBundle bundle = new UrlLinkBundle(publicShareId, pinNode.id, pinNode.name,
                        pinNode.type, shareUser);
                showSharedDialog(activity, bundle, itemId);
            }
        });

        task.execute();
    }

    private static void showSharedDialog(AppCompatActivity activity, UrlLinkBundle bundle, int itemId) {
        // Picks which link dialog to open from the menu id. Any other id drops the bundle without
        // showing anything.
        switch (itemId) {
            case R.id.action_view_active_link:
                DialogBuilder.showMultipleURLLinkActivity(activity, bundle);
                break;
            case R.id.action_share_with_contacts:
                DialogBuilder.showSharedDialog(activity, bundle);
                break;
            case R.id.action_copy_url_link:
                DialogBuilder.showURLLinkForm(activity, bundle);
                break;
        }
    }

    /**
     * Returns true when the shared object can already be viewed. Otherwise it opens the PIN dialog
     * with menuId as the request code and returns false, so callers go on only when it returns
     * true.
     */
    public static boolean isSharedObjectCanBeViewed(AppCompatActivity activity, AppItem item, int menuId) {
        Controller controller = Controller.getInstance();
        if (controller.isShareCanBeViewed(ItemHelper.getSharedObject(item))) {
            return true;
        } else {
            DialogBuilder.showPinVerifyDialog(activity,
                    TwofactorHelper.buildSharedTwofactorPO(ItemHelper.getSharedObject(item), menuId));
        }
        return false;
    }

    /**
     * Works the same way as the item overload, but takes the SharedObjectVO directly.
     */
    public static boolean isSharedObjectCanBeViewed(AppCompatActivity activity, SharedObjectVO sharedObjectVO, int menuId) {
        Controller controller = Controller.getInstance();

        if (controller.isShareCanBeViewed(sharedObjectVO)) {
            return true;
        } else {
            DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildSharedTwofactorPO(sharedObjectVO, menuId));
        }

        return false;

    }

    private static void renameFolder(AppCompatActivity activity, AppItem item, String name) {
        // The name is escaped before it is validated, so the 255-character limit applies to the
        // escaped form. An empty result or a 300-character result each stops the method with its
        // own toast.
        String folderName = StringHelper.escapeFileName(name);
        if (StringHelper.isEmpty(folderName)) {
            Toast.makeText(activity, R.string.please_enter_the_name_of_the_folder, Toast.LENGTH_LONG).show();
            return;
        }
        if (folderName.length() > 255) {
            Toast.makeText(activity, R.string.the_name_are_too_long, Toast.LENGTH_LONG).show();
            return;
        }
        boolean success = false;
        FolderVO folderVO = ItemHelper.getFolder(item);
        if (folderVO != null) {
            // The new name is written into the FolderVO taken from the item before
            // Controller.editFolder runs. A null folder leaves success false, which shows the
            // error toast.
            folderVO.name = folderName;
            success = Controller.getInstance().editFolder(folderVO);
        }
        if (!success) {
            Toast.makeText(activity, R.string.error_action, Toast.LENGTH_LONG).show();
        }
    }

    private static void removeFromList(AppCompatActivity activity, AppItem item) {

    }

    private static void listShare(AppCompatActivity activity) {

    }

    public static final void changeDownload(Activity activity, AppItem item, String shareUserId, boolean isDownload) {
        // Shares change the download flag through OpusPermissions for the given share user. Shared
        // objects post a role id instead.
        if (ItemHelper.isShare(item)) {
            ShareVO share = ((ShareItem) item).getShare();
            Controller.getInstance().setPermissions(OpusPermissions.changeDownload(shareUserId, share, isDownload));
        } else if (ItemHelper.isSharedObject(item)) {
            // Enabling download posts the download permission role, and disabling it posts the
            // default permission role.
            int roleId = isDownload ? Constant.getDownloadPermission() : Constant.getDefaultPermission();

            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            ShareUserPO permission = new ShareUserPO(sharedObjectVO.getId(), sharedObjectVO.shareuser_id, roleId);
            new ShareObjectPostTask(activity, permission).execute();
        }
    }

    public static void downloadFile(AppCompatActivity activity, AppItem item) {
        // Files go to the file download path. Shared objects must pass the viewability check
        // first, and pin nodes download directly.
        if (ItemHelper.isFile(item)) {
            fileDownloadToDevice(activity, item);
        } else if (ItemHelper.isSharedObject(item)) {
            if (isSharedObjectCanBeViewed(activity, item, RequestCode.ACTION_VERIFY_DOWNLOAD_TO_DEVICE)) {
                SharedObjectItem sharedObjectItem = (SharedObjectItem) item;
                // A pinned file is recorded as downloaded and then handled as a pin node without
                // shortcut saving. Shared objects that are neither pinned files nor files are
                // ignored.
                if (sharedObjectItem.isPinnedFile()) {
                    Controller.getInstance().setSeenDownload(item);
                    pinNodeDownloadToDevice(activity, ItemHelper.getPinNode(item), false);
                } else if (sharedObjectItem.isFile()) {
                    sharedFileDownloadToDevice(activity, ItemHelper.getSharedObject(item));
                }
            }
        } else if (ItemHelper.isPinNode(item)) {
            pinNodeDownloadToDevice(activity, ItemHelper.getPinNode(item), false);
        }
    }

    public static void convertFile(AppCompatActivity activity, AppItem item) {
        FileVO fileVO = ItemHelper.getFile(item);
        // Only a file item has a FileVO, so any other item is a no-op. The conversion is keyed by
        // the file's dbid and storage_id.
        if (fileVO != null) {
            FileHelper.convertFile(activity, fileVO.dbid, fileVO.storage_id);
        }
    }

    public static void deleteConvertFile(AppCompatActivity activity, AppItem item) {
        FileVO fileVO = ItemHelper.getFile(item);
        if (fileVO != null) {
            FileHelper.deleteConvertFile(activity, fileVO.dbid, fileVO.storage_id);
        }
    }

    private static AnalyticsScope getScopeVO(AppCompatActivity activity){
        return null;
    }

    /**
     * Queues an item for offline download. The activity's menu is invalidated before the type
     * checks run, so it redraws even when nothing ends up queued. A null item returns before that.
     */
    public static final void queued(AppCompatActivity activity, AppItem item, IFileMimeComparator fileAcceptor) {
        if (item == null) {
            return;
        }
        ((IMenuView) activity).invalidate();
        Context context = activity.getApplicationContext();

        if (ItemHelper.isFile(item)) {
            FileVO fileVO = ItemHelper.getFile(item);
            if (fileVO != null) {
                // With no network, a file item already flagged isDownload is not queued again.
                // Offline files without that flag are still queued.
                if (!DownloadHelper.isMobileNetworkAvailable(context)) {
                    FileItem fileItem = (FileItem) item;
                    if (fileItem.isDownload) {
                        return;
                    }
                }
                Controller.getInstance().queueFile(context, fileVO);
            }
        } else if (ItemHelper.isFolder(item)) {
            // Folders use the mime type of fileAcceptor, or TYPE_ALL when no acceptor is given,
            // and always queue rather than unqueue.
            queueOrUnqueueFiles(activity, item, fileAcceptor != null ? fileAcceptor.getType() : IFileMimeComparator.TYPE_ALL, false);
        } else if (ItemHelper.isList(item)) {
            queueOrUnqueueDirectly(context, item, false);
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            queueShared(activity, sharedObjectVO, fileAcceptor);
        }
    }

    /**
     * Marks the shared object as downloaded before queuing. A TYPE_ALL acceptor is turned into
     * null, so folders and lists are queued with no mime filter.
     */
    public static final void queueShared(Context context, SharedObjectVO sharedObjectVO, IFileMimeComparator fileAcceptor) {
        Controller.getInstance().setSeenDownload(sharedObjectVO);

        if (fileAcceptor != null && fileAcceptor.getType() == IFileMimeComparator.TYPE_ALL) {
            fileAcceptor = null;
        }

        if (sharedObjectVO.isFile()) {
            // Single files are queued without the acceptor, since a filter only applies to folder
            // and list contents.
            Controller.getInstance().queueSharedFile(context, sharedObjectVO);
        } else if (sharedObjectVO.isFolder()) {
            Controller.getInstance().queueSharedFolder(context, sharedObjectVO, fileAcceptor);
        } else if (sharedObjectVO.isList()) {
            Controller.getInstance().queueSharedList(context, sharedObjectVO, fileAcceptor);
        }
    }

    public static final void cancelQueuing(AppCompatActivity activity, AppItem item) {
        if (item == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        Controller controller = Controller.getInstance();

        if (ItemHelper.isFile(item)) {
            // The casts to FileItem, FolderItem and ListItem rely on ItemHelper's type checks
            // matching these classes. Folders and lists are cancelled by id, share user id and
            // owner.
            controller.cancelQueuingFile(context, ((FileItem) item).file);
        } else if (ItemHelper.isFolder(item)) {
            controller.cancelQueuingFolder(context, item.id, ((FolderItem) item).folder.getShareUserId(), ((FolderItem) item).folder.owner);
        } else if (ItemHelper.isList(item)) {
            controller.cancelQueuingList(context, item.id, ((ListItem) item).list.getShareUserId(), ((ListItem) item).list.owner);
        } else if (ItemHelper.isSharedObject(item)) {
            controller.cancelQueuingSharedObject(context, ItemHelper.getSharedObject(item));
        }
    }

    /**
     * Unqueues an item. acceptedAppItem is only used for folders, and shared folders and lists are
     * unqueued with a null filter.
     */
    public static final void removeQueued(AppCompatActivity activity, AppItem item, int acceptedAppItem) {
        if (item == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        Controller controller = Controller.getInstance();

        if (ItemHelper.isFile(item)) {
            controller.unqueueFile(ItemHelper.getFile(item));
        } else if (ItemHelper.isFolder(item)) {
            queueOrUnqueueFiles(activity, item, acceptedAppItem, true);
        } else if (ItemHelper.isList(item)) {
            queueOrUnqueueDirectly(context, item, true);
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);

            if (sharedObjectVO.isFile()) {
                Controller.getInstance().unqueueSharedFile(sharedObjectVO);
            } else if (sharedObjectVO.isFolder()) {
                Controller.getInstance().unqueueSharedFolder(sharedObjectVO, null);
            } else if (sharedObjectVO.isList()) {
                Controller.getInstance().unqueueSharedList(sharedObjectVO, null);
            }
        }
    }

    public static final void queuePromptResult(AppCompatActivity activity, AppItem item, String mimeFilter, int acceptedAppItem, boolean queue) {
        if (item == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        // Integer.parseInt throws NumberFormatException when mimeFilter is not a decimal number,
        // and the exception propagates to the caller.
        int mimeFilterId = Integer.parseInt(mimeFilter);
        // True only when the parsed filter is 11. Any other value, 12 included, takes the
        // unfiltered branch.
        boolean isByMimeType = mimeFilterId != 12 && mimeFilterId == 11;

        if (isByMimeType) {
            IFileMimeComparator fileAcceptor = null;
            // Maps the accepted type to a mime comparator. A value outside the four cases leaves
            // fileAcceptor null, which behaves like the unfiltered call.
            switch (acceptedAppItem) {
                case IFileMimeComparator.TYPE_PICTURE:
                    fileAcceptor = new PictureMimeComparator(context);
                    break;
                case IFileMimeComparator.TYPE_AUDIO:
                    fileAcceptor = new AudioMimeComparator(context);
                    break;
                case IFileMimeComparator.TYPE_VIDEO:
                    fileAcceptor = new VideoMimeComparator(context);
                    break;
                case IFileMimeComparator.TYPE_DOCUMENT:
                    fileAcceptor = new DocumentMimeComparator(context);
                    break;
            }
            queueOrUnqueueDirectly(context, item, fileAcceptor, queue);
        } else {
            queueOrUnqueueDirectly(context, item, queue);
        }
    }

    /**
     * TYPE_ALL skips the prompt and queues or unqueues directly. For other types, an item without
     * a share item does nothing at all.
     */
    public static void queueOrUnqueueFiles(AppCompatActivity activity, AppItem item, int acceptedAppItem, boolean isUnqueue) {
        Context context = activity.getApplicationContext();
        if (acceptedAppItem != IFileMimeComparator.TYPE_ALL) {
            String actionString = "";
            ShareItem shareItem = ItemHelper.getShareItem(item);
            if (shareItem != null) {
                boolean queue = false;
                // The prompt defaults to QUEUE_PROMPTS with queue false. When the share item is
                // already queued, it switches to UNQUEUE_PROMPTS; otherwise queue is set to true.
                int id = RequestCode.QUEUE_PROMPTS;
                if (shareItem != null || (shareItem.hasQueuedAndUnqueuedFiles() && isUnqueue)) {
                    if (shareItem.isQueued()) {
                        actionString = context.getString(R.string.action_unqueue);
                        id = RequestCode.UNQUEUE_PROMPTS;
                    } else {
                        actionString = context.getString(R.string.action_queue);
                        queue = true;
                    }
                }

                if (ItemHelper.isFolder(item)) {
                    // isFolderMixed gets the accepted type and the queue flag. When it reports a
                    // mix, the queue-prompt dialog opens with the prompt id and the accepted type,
                    // and the method returns without queuing.
                    boolean mixed = Controller.getInstance().isFolderMixed(context, item.id, acceptedAppItem, queue);
                    if (mixed) {
                        Intent intent = new Intent(context, OpusActionDialog.class);
                        intent.putExtra(OpusActionDialog.TYPE, 1);
                        intent.putExtra(OpusActionDialog.TITLE, actionString);
                        DialogBuilder.showQueuePromptsDialog(activity, id, acceptedAppItem);
                        return;
                    }
                }
                // Folders that are not mixed, and non-folder share items, are handled directly,
                // without a mime filter.
                queueOrUnqueueDirectly(context, item, isUnqueue);
            }
        } else {
            queueOrUnqueueDirectly(context, item, isUnqueue);
        }
    }

    private static void queueOrUnqueueDirectly(Context context, AppItem item, boolean isUnqueue) {
        queueOrUnqueueDirectly(context, item, null, isUnqueue);
    }

    /**
     * For share items, queuing happens only when the item is not yet queued and isUnqueue is
     * false. Every other combination unqueues; for example, an item that is already queued with
     * isUnqueue false goes to the unqueue branch.
     */
    private static void queueOrUnqueueDirectly(Context context, AppItem item, IFileMimeComparator fileAcceptor, boolean isUnqueue) {
        Controller controller = Controller.getInstance();
        ShareItem shareItem = ItemHelper.getShareItem(item);
        FolderVO folder = ItemHelper.getFolder(item);
        SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);

        if (shareItem != null) {
            if (!shareItem.isQueued() && !isUnqueue) {
                // Queuing needs a network and returns silently without one. Unqueuing has no such
                // check.
                if (!DownloadHelper.isMobileNetworkAvailable(context)) {
                    return;
                }
                if (folder != null) {
                    // Folders are queued with the optional filter. Lists are queued without it,
                    // and other share items are not queued.
                    controller.queueFolder(context, folder, fileAcceptor);
                } else if (ItemHelper.isList(item)) {
                    controller.queueList(context, ItemHelper.getList(item));
                }
            } else {
                if (folder != null) {
                    controller.unqueueFolder(folder, fileAcceptor);
                } else {
                    // The unqueue branch treats any share item that is not a folder as a list,
                    // keyed by item.id.
                    controller.unqueueList(item.id);
                }
            }
        } else if (sharedObjectVO != null) {
            // Items that have a shared object but no share item are passed to queueSharedFolder,
            // together with the filter.
            controller.queueSharedFolder(context, sharedObjectVO, fileAcceptor);
        }
    }

    public static void fileCut(AppCompatActivity activity, AppItem item) {
        FileVO fileVO = ItemHelper.getFile(item);
        // A file can be cut when it is synced or when the device is offline. For example, an
        // unsynced file while connected falls through to the toast, because a file is not a pin
        // node.
        if (fileVO != null && (fileVO.isSynced() || !isMobileNetworkAvailable(activity))) {
            OpusStorageBundle.getInstance().setCutFile(fileVO);
        } else if (ItemHelper.isPinNode(item)) {
            PinNodeVO pinNodeVO = ItemHelper.getPinNode(item);
            if (pinNodeVO != null) {
                if (PinNodeHelper.isExternalScardPath(pinNodeVO.id)) {
                    // An external SD-card pin node returns early when write permission is still
                    // needed. That also skips the menu invalidate at the end.
                    if (PinNodeHelper.isSdCardNeedWritePermission(activity)) {
                        return;
                    }
                }
                Bundle bundle = new Bundle();
                // The move is not performed here. An alert is shown with ACTION_NODE_MOVE, the
                // warning texts and a Yes button, and its answer drives the move.
                bundle.putInt("action", RequestCode.ACTION_NODE_MOVE);
                bundle.putInt("title", R.string.warning_dialog_title);
                bundle.putInt("alertMessage", R.string.warning_move_tack);
                bundle.putInt("positive", R.string.btn_yes);
                DialogBuilder.showAlertDialog(activity, bundle);
            }
        } else {
            Toast.makeText(activity, R.string.action_notice_before_file_sycned, Toast.LENGTH_LONG).show();
        }
        ((IMenuView) activity).invalidate();
    }

    private static void folderCut(AppCompatActivity activity, AppItem item) {
        FolderVO folder = ItemHelper.getFolder(item);
        Controller controller = Controller.getInstance(activity.getContentResolver());
        if (folder != null) {
            // Folders are looked up by dbid. One that still needs verification opens the PIN
            // dialog tagged ACTION_VERIFY_FOLDER_CUT instead of being cut.
            FolderVO folderVO = controller.getVerifyNeedFolder(folder.dbid);
            if (folderVO == null) {
                verifiedFolderCut(activity, item);
            } else {
                DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFolderTwofactorPO(folderVO, RequestCode.ACTION_VERIFY_FOLDER_CUT));
            }
        }
    }

    /**
     * The cut step after any verification. It uses the same synced-or-offline rule as fileCut,
     * keeps the folder in OpusStorageBundle and redraws the menu.
     */
    public static void verifiedFolderCut(AppCompatActivity activity, AppItem item) {
        FolderVO folder = ItemHelper.getFolder(item);
        if (folder != null && (folder.isSynced() || !isMobileNetworkAvailable(activity))) {
            OpusStorageBundle.getInstance().setCutFolder(folder);
        } else {
            Toast.makeText(activity, R.string.action_notice_before_folder_sycned, Toast.LENGTH_LONG).show();
        }
        ((IMenuView) activity).invalidate();
    }

    /**
     * Only files and folders can be restored; other items are ignored. Both are restored with type
     * 0.
     */
    public static void restoreFromTrash(AppCompatActivity activity, AppItem item, ICallback callback) {
        if (ItemHelper.isFile(item)) {
            fileRestoreFromTrash(activity, ItemHelper.getFile(item), 0, callback);
        } else if (ItemHelper.isFolder(item)) {
            folderRestoreFromTrash(activity, ItemHelper.getFolder(item), 0, callback);
        }
    }

    public static void fileRestoreFromTrash(AppCompatActivity activity, FileVO fileVO, int type) {
        fileRestoreFromTrash(activity, fileVO, type, null);
    }

    public static void fileRestoreFromTrash(AppCompatActivity activity, FileVO fileVO, int type, ICallback callback) {
        // A null activity or file, or no network, shows the error toast and stops. Otherwise the
        // restore runs in FileRestoreFromTrash, which gets the type and the optional callback.
        if (activity == null || fileVO == null || !DownloadHelper.isMobileNetworkAvailable()) {
            Toast.makeText(activity, R.string.error_action, Toast.LENGTH_LONG).show();
            return;
        }

        new FileRestoreFromTrash(activity, fileVO, type, callback).execute();
    }

    public static void folderRestoreFromTrash(AppCompatActivity activity, FolderVO folderVO, int type) {
        folderRestoreFromTrash(activity, folderVO, type, null);
    }

    public static void folderRestoreFromTrash(AppCompatActivity activity, FolderVO folderVO, int type, ICallback callback) {
        // Uses the same guard and toast as the file restore, then runs FolderRestoreFromTrash.
        if (activity == null || folderVO == null || !DownloadHelper.isMobileNetworkAvailable()) {
            Toast.makeText(activity, R.string.error_action, Toast.LENGTH_LONG).show();
            return;
        }
        new FolderRestoreFromTrash(activity, folderVO, type, callback).execute();
    }

    /**
     * The duplicate-name dialog's answer: Keep both (Rename for the paste of a cut file, 58) or
     * Replace, for a shared object's (83) or a file's (59) Download to storage, the paste and a
     * restore from trash. A shared object carries the choice in its po's action; the restore is
     * sent again with mode 1 either way, as the viewer does.
     */
    public static void duplicatePromptResult(AppCompatActivity activity, int action, Object item, boolean replace) {
        if (item instanceof SharedObjectDownloadPO) {
            // The PO goes back to SharedObjectHelper.download; action and replace are not read on
            // this path.
            SharedObjectHelper.download(activity, (SharedObjectDownloadPO) item);
        } else if (item instanceof DuplicateDialog.Item) {
            DuplicateDialog.Item pair = (DuplicateDialog.Item) item;
            // In this else-if chain, each replace test comes before the plain test for the same
            // action. For example, PASTE_DUPLICATE_FILE with replace false skips the fileReplace
            // branch and opens the file edit dialog with RequestCode.PASTE_FILE.
            if (action == RequestCode.COPY_DUPLICATE_FILE && replace) {
                FileHelper.cloneAndReplaceFile(activity, pair.getLocalId(), pair.getParentId());
            } else if (action == RequestCode.COPY_DUPLICATE_FILE) {
                FileHelper.cloneFile(activity, pair.getLocalId(), pair.getParentId());
            } else if (action == RequestCode.PASTE_DUPLICATE_FILE && replace) {
                FileHelper.fileReplace(activity, pair.getLocalId(), pair.getParentId());
            } else if (action == RequestCode.PASTE_DUPLICATE_FILE) {
                DialogBuilder.showFileEditDialog(activity, pair.getLocalId(), pair.getParentId(), RequestCode.PASTE_FILE);
            } else if (action == R.id.action_restore_from_trash && pair.isFolder()) {
                folderRestoreFromTrash(activity, Controller.getInstance().getFolderById(pair.getLocalId()), 1);
            } else if (action == R.id.action_restore_from_trash) {
                fileRestoreFromTrash(activity, Controller.getInstance().getFile(pair.getLocalId()), 1);
            }
        }
    }

    /**
     * Returns false without any message for a null file, a local id of 0 or less, or an id
     * Controller does not know. The error toast appears only when Controller reports that the
     * delete failed.
     */
    public static boolean deleteFromTrash(AlertDialogFrageMent.File file) {
        if (file == null) {
            return false;
        }

        Controller controller = Controller.getInstance();
        int localId = file.getLocalId();

        if (localId <= 0) {
            return false;
        }

        FileVO fileVO = controller.getFile(localId);
        if (fileVO == null) {
            return false;
        }

        boolean success = controller.deleteFromTrash(fileVO);
        if (success) {
            return true;
        }
        ToastHelper.show(R.string.error_action);
        return false;
    }

    /**
     * Follows the same rules as the file overload, but looks the id up with getFolderById.
     */
    public static boolean deleteFromTrash(AlertDialogFrageMent.Folder folder) {
        if (folder == null) {
            return false;
        }

        Controller controller = Controller.getInstance();
        int localId = folder.getLocalId();

        if (localId <= 0) {
            return false;
        }

        FolderVO folderVO = controller.getFolderById(localId);
        if (folderVO == null) {
            return false;
        }

        boolean success = controller.deleteFromTrash(folderVO);
        if (success) {
            return true;
        }
        ToastHelper.show(R.string.error_action);
        return false;
    }

    /**
     * Handles the confirmed alert dialogs of the item actions; value is what the dialog returned.
     */
    public static void takeActionAlertMenu(AppCompatActivity activity, AppItem item, int action, String value) {
        // Only the three delete actions are handled; any other action does nothing. A file delete
        // with no FileVO is skipped.
        if (action == R.id.action_file_delete) {
            FileVO fileVO = ItemHelper.getFile(item);
            if (fileVO != null) {
                FileHelper.deleteFile(activity, fileVO);
            }
        } else if (action == R.id.action_folder_delete) {
            // A confirmed folder delete goes through deleteFolder, so the DeleteFolderTask check
            // still runs before anything is removed.
            deleteFolder(activity, item, action);
        } else if (action == R.id.action_delete_from_trash) {
            fileDeleteFromTrash(activity, item);
        }
    }

    /**
     * Moves a folder to the trash once the check that it may be deleted has passed.
     */
    public static void deleteFolder(final AppCompatActivity activity, AppItem item, int menuId) {
        // A null folder returns without starting the task.
        final FolderVO folder = ItemHelper.getFolder(item);
        if (folder == null) {
            return;
        }
        // The callback gets whether the check passed. Because of the &&, Controller.deleteFolder
        // runs only when it passed, and a refused check shows the failure toast as well.
        new DeleteFolderTask(activity, folder, confirmed -> {
            boolean success = confirmed
                    && Controller.getInstance(activity.getContentResolver()).deleteFolder(folder.id);
            ToastHelper.show(success ? R.string.folder_delete__success_message : R.string.folder_delete__failed_message);
        }).run();
    }

    private static void fileDeleteFromTrash(AppCompatActivity activity, AppItem item) {
        // A null file returns silently. The error toast appears only when Controller reports a
        // failed delete.
        FileVO fileVO = ItemHelper.getFile(item);
        if (fileVO == null) {
            return;
        }

        Controller controller = Controller.getInstance();
        boolean success = controller.deleteFromTrash(fileVO);
        if (!success) {
            Toast.makeText(activity, R.string.error_action, Toast.LENGTH_LONG).show();
        }
    }

    public static void downloadToDevice(AppCompatActivity activity, AppItem item) {
        // Names that FileHelper.isDangerousFile flags get a confirmation dialog first. Any other
        // name downloads at once.
        if (FileHelper.isDangerousFile(item.name)) {
            showAlertDangerousFileDilaog(activity, item);
        } else {
            downloadFile(activity, item);
        }
    }

    /**
     * Choosing Yes runs the same downloadFile as the safe path, and No only dismisses the dialog.
     */
    private static void showAlertDangerousFileDilaog(AppCompatActivity activity, AppItem replaceItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_alert_dialog, null);

        TextView message = (TextView) layout.findViewById(R.id.alertHoloMessage);
        message.setText(R.string.download_dangerous_file_info);

        builder.setTitle(R.string.warning_dialog_title)
                .setView(message)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        downloadFile(activity, replaceItem);
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        // The themed alert icon attribute is used from HONEYCOMB on, and older releases fall back
        // to the fixed drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }

        // Touches outside the dialog do not cancel it, so only its buttons close it.
        builder.show().setCanceledOnTouchOutside(false);
    }

    public static void fileDownloadToDevice(AppCompatActivity activity, AppItem item) {
        // The menu is invalidated after the download attempt, whatever its outcome.
        fileDownloadToDevice(activity, ItemHelper.getFile(item));
        ((IMenuView) activity).invalidate();
    }

    public static void fileDownloadToDevice(AppCompatActivity activity, FileVO file) {
        if (file == null) {
            return;
        }
        Controller controller = Controller.getInstance();

        // The checks run in order: viewability (otherwise the PIN dialog), SD card, the file's
        // isDownload flag, free space for containerSize, and then the download. A file whose flag
        // is false is left alone without any message.
        if (!controller.isShareCanBeViewed(file)) {
            DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFileTwofactorPO(file, RequestCode.ACTION_VERIFY_DOWNLOAD_TO_DEVICE));
            return;
        }

        if (DownloadHelper.isSDCardAvailable()) {
            if (file != null && file.isDownload()) {
                long size = file.containerSize;
                if (DownloadHelper.hasAvailableFreeSpace(size)) {
                    if (DownloadHelper.download(activity, file, false)) {
                        // The file-operation notification shows only when DownloadHelper.download
                        // reports that the download started.
                        showNotification(activity, LocalConstant.NOTIFICATION_FILEOPERATION);
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_sdcard_space_not_enough), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity, R.string.error_sdcard_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    public static void sharedFileDownloadToDevice(AppCompatActivity activity, SharedObjectVO file) {

        if (file == null) {
            return;
        }

        Controller controller = Controller.getInstance();

        // Follows the same order of checks as the FileVO path, but uses canDownload and
        // containersize.
        if (!controller.isShareCanBeViewed(file)) {
            DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildSharedTwofactorPO(file, RequestCode.ACTION_VERIFY_DOWNLOAD_TO_DEVICE));
            return;
        }

        if (DownloadHelper.isSDCardAvailable()) {
            if (file != null && file.canDownload()) {
                long size = file.containersize;

                if (DownloadHelper.hasAvailableFreeSpace(size)) {
                    if (DownloadHelper.download(activity, file)) {
                        if (file.canDownload()) {
                            showNotification(activity, LocalConstant.NOTIFICATION_FILEOPERATION);
                        }
                        // The shared object is marked as seen only after the download has started.
                        Controller.getInstance().setSeenView(file);
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_sdcard_space_not_enough), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity, R.string.error_sdcard_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    public static void pinNodeDownloadToDevice(AppCompatActivity activity, PinNodeVO pinNode, boolean isSystemShortcutSaving) {
        if (pinNode == null) {
            return;
        }

        // When DownloadHelper finds a local copy, it is opened in an external viewer instead of
        // downloading again.
        String copyPath = DownloadHelper.hasCopy(activity, pinNode);

        if (copyPath != null) {
            // The extension is the text after the last dot. For example, "report.pdf" gives
            // lastIndexOf 6 and substring(7), which is "pdf"; a name with no dot gives -1 + 1 = 0,
            // so the whole name is used.
            String extension = pinNode.name.substring(pinNode.name.lastIndexOf(".") + 1);
            FileHelper.openFileWithExternalViewer(copyPath, extension);
        } else {
            if (DownloadHelper.isSDCardAvailable()) {
                long size = pinNode.containersize;
                if (DownloadHelper.hasAvailableFreeSpace(size)) {
                    if (DownloadHelper.download(activity, pinNode, isSystemShortcutSaving)) {
                        if (pinNode.canDownload()) {
                            showNotification(activity, LocalConstant.NOTIFICATION_FILEOPERATION);
                        }
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.error_sdcard_space_not_enough), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, R.string.error_sdcard_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A Context variant with no local-copy check and no shortcut saving. It calls
     * NotificationHelper directly because showNotification needs an AppCompatActivity.
     */
    public static void pinNodeDownloadToDevice(Context context, PinNodeVO pinNode) {
        if (pinNode == null) {
            return;
        }

        if (DownloadHelper.isSDCardAvailable()) {
            long size = pinNode.containersize;
            if (DownloadHelper.hasAvailableFreeSpace(size)) {
                if (DownloadHelper.download(context, pinNode, false)) {
                    if (pinNode.canDownload()) {
                        NotificationHelper.showNotification(context, null, true, true, Integer.valueOf(LocalConstant.NOTIFICATION_FILEOPERATION));
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.error_sdcard_space_not_enough), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, R.string.error_sdcard_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    private static void changeShareTTL(AppCompatActivity activity, PinNodeItem pinNodeItem, TTLPlusVO ttlPlusVO, final UrlAsyncTask.Listener listener) {
        // Edits the ShareVO held in OpusStorageBundle in place, making it an anonymous link with
        // the TTL end date.
        ShareVO share = OpusStorageBundle.getInstance().getShare();

        share.end_dates = new String[]{ttlPlusVO.endDate};
        share.users = new String[]{"anonymous"};
        SharePO sharePO = OpusPermissions.createSharePO(share);
        sharePO.shareObjectId = ItemHelper.getPinNode(pinNodeItem).id;
        sharePO.shareType = share.shareType;
        // TTL plus is enabled only when storage_id is non-null and not blank after trimming. For
        // example, "  " gives false.
        sharePO.ttlplusEnabledArr = new Boolean[]{ttlPlusVO.storage_id != null && ttlPlusVO.storage_id.trim().length() > 0};
        sharePO.mirrorStorageId = ttlPlusVO.storage_id;
        // When the request succeeds, the returned ShareVO replaces the one in the bundle and is
        // passed to the listener. A null result changes nothing.
        new PinURL(activity, sharePO, new PinURL.Listener() {
            @Override
            public void onComplete(ShareVO vo, SharedObjectVO sharedObjectVO) {
                if (vo != null) {
                    OpusStorageBundle.getInstance().setShare(vo);
                    if (listener != null) {
                        listener.onComplete(vo);
                    }
                }
            }
        }).execute();
    }

    private static void changeShareTTL(AppCompatActivity activity, AppItem item, String endDate, final UrlAsyncTask.Listener listener) {
        // Shares are saved through UrlAsyncTask TYPE_SAVE, using the app name of the item type. A
        // null bundle share skips the save.
        if (ItemHelper.isShare(item)) {
            ShareVO share = OpusStorageBundle.getInstance().getShare();

            if (share != null) {
                share.end_dates = new String[]{endDate};
                share.users = new String[]{"anonymous"};

                OpusStorageBundle.getInstance().setShare(share);
                new UrlAsyncTask(activity, share, getSelectedItemAppName(item),
                        UrlAsyncTask.TYPE_SAVE, listener).execute();
            }
        } else if (ItemHelper.isPinNode(item)) {
            ShareVO share = OpusStorageBundle.getInstance().getShare();

            share.end_dates = new String[]{endDate};
            share.users = new String[]{"anonymous"};
            SharePO sharePO = OpusPermissions.createSharePO(share);
            sharePO.shareObjectId = ItemHelper.getPinNode(item).id;
            sharePO.shareType = ShareProxy.SHARE_TYPE_PUBLIC_URL;
            // A pin-node link gets the URL download role when the share allows download, and the
            // URL default role otherwise.
            if (share.isDownload()) {
                sharePO.roles = new Integer[]{Constant.getURLDownloadPermission()};
            } else {
                sharePO.roles = new Integer[]{Constant.getURLDefaultPermission()};
            }

            new PinURL(activity, sharePO, new PinURL.Listener() {
                @Override
                public void onComplete(ShareVO vo, SharedObjectVO sharedObjectVO) {
                    if (vo != null) {
                        OpusStorageBundle.getInstance().setShare(vo);
                        if (listener != null) {
                            listener.onComplete(vo);
                        }
                    }
                }
            }).execute();
        }
    }

    private static boolean changeShareDownload(AppCompatActivity activity, AppItem appItem, boolean isDownload,
                                               final UrlAsyncTask.Listener listener) {
        if (ItemHelper.isShare(appItem)) {
            ShareVO share = OpusStorageBundle.getInstance().getShare();

            if (share != null) {
                // Enabling download is always allowed. Disabling it is allowed only for a file
                // that ItemRenderer can view, or for a folder or list; anything else gets the
                // not-supported toast and returns false.
                if (isDownload) {
                    share.isDownload(isDownload);
                } else {
                    FileVO fileVO = ItemHelper.getFile(appItem);
                    FolderVO folderVO = ItemHelper.getFolder(appItem);
                    ListVO listVO = ItemHelper.getList(appItem);

                    if ((fileVO != null && ItemRenderer.isFileView(activity, fileVO)) || folderVO != null || listVO != null) {
                        share.isDownload(isDownload);
                    } else {
                        Toast.makeText(activity, R.string.notofication_file_share_not_supported, Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                OpusStorageBundle.getInstance().setShare(share);
                new UrlAsyncTask(activity, share, getSelectedItemAppName(appItem),
                        UrlAsyncTask.TYPE_SAVE, listener).execute();
            }
        } else if (ItemHelper.isPinNode(appItem)) {
            ShareVO share = OpusStorageBundle.getInstance().getShare();

            share.isDownload(isDownload);
            SharePO sharePO = OpusPermissions.createSharePO(share);
            sharePO.shareObjectId = ItemHelper.getPinNode(appItem).id;
            sharePO.users = new String[]{"anonymous"};
            sharePO.shareType = ShareProxy.SHARE_TYPE_PUBLIC_URL;
            sharePO.mirrorStorageId = share.mirrorStorageId;
            // The TTL-plus flags are passed as the list's toString text, parsed by
            // OpusHelper.strToBooleanArray, and only when the list is non-empty.
            if (share.ttlplusEnableds != null && share.ttlplusEnableds.size() > 0) {
                sharePO.ttlplusEnabledArr = OpusHelper.strToBooleanArray(share.ttlplusEnableds.toString());
            }
            new PinURL(activity, sharePO, new PinURL.Listener() {
                @Override
                public void onComplete(ShareVO vo, SharedObjectVO sharedObjectVO) {
                    if (vo != null) {
                        OpusStorageBundle.getInstance().setShare(vo);
                        if (listener != null) {
                            listener.onComplete(vo);
                        }
                    }
                }
            }).execute();
        }
        return false;
    }

    public static final void changePrivate(Activity activity, AppItem item, String shareUserId, boolean isPrivate) {
        if (ItemHelper.isShare(item)) {
            ShareVO share = ((ShareItem) item).getShare();
            // A share under two-factor protection cannot change its private flag, and a toast says
            // so instead.
            if (share.isTwofactoring()) {
                ToastHelper.show(R.string.sharing_private_protection);
            } else {
                Controller.getInstance().setPermissions(OpusPermissions.changePrivate(shareUserId, share, isPrivate));
            }
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            // For shared objects, the private flag is posted as "Y" or "N".
            ShareUserPO permission = new ShareUserPO(sharedObjectVO.getId(), sharedObjectVO.shareuser_id, isPrivate ? "Y" : "N");
            new ShareObjectPostTask(activity, permission).execute();
        }
    }

    public static final void showCustomMessage(AppCompatActivity activity, ShareVO share, ContactVO contact) {
        Bundle args = new Bundle();
        args.putString(CustomMessageDialogFragement.NAME, contact.name);
        args.putString(CustomMessageDialogFragement.EMAIL, contact.email);
        // The message shown is the one the share holds for this contact's email.
        args.putString(CustomMessageDialogFragement.MESSAGE, OpusPermissions.getMessage(contact.email, share));
        DialogBuilder.showCustomMessageDialog(activity, args);
    }

    public static final void showTimeToLiveDialog(AppCompatActivity activity, ShareVO share, String shareUserId, int menuId) {
        Bundle args = new Bundle();
        args.putInt("action", menuId);
        HashMap<String, OpusPermission> permissions = OpusPermissions.initPermissions(share);
        // The expiration is set only when the user has a permission entry whose trimmed ttlDate is
        // non-empty and not the text "null". Long.valueOf throws on any other non-numeric text.
        if (shareUserId != null && permissions.containsKey(shareUserId)) {
            args.putString("share_user_email", shareUserId);
            String tttlDate = StringHelper.trim(permissions.get(shareUserId).ttlDate);
            if (tttlDate.length() > 0 && !"null".equals(tttlDate)) {
                args.putLong("expiration_date", Long.valueOf(tttlDate));
            }
        }
        DialogBuilder.showTimeToLiveDialog(activity, args);
    }

    public static final void shareWithTTL(AppCompatActivity activity, AppItem item, TTLPlusVO ttlPlusVO, String shareUserId) {
        if (item instanceof ShareItem) {
            ShareVO share = ItemHelper.getShare(item);
            HashMap<String, OpusPermission> permissions = OpusPermissions.initPermissions(share);
            // Only this user's ttlDate is changed, but the SharePO is rebuilt from every
            // permission and copied back into the share before saving. An unknown user leaves the
            // permissions unchanged, but they are still saved.
            OpusPermission permission = permissions.get(shareUserId);

            if (permission != null) {
                permission.ttlDate = ttlPlusVO.endDate;
            }

            SharePO sharePO = OpusPermissions.createSharePOFromPermissions(permissions);
            if (sharePO != null) {
                share.users = sharePO.users;
                share.roles = sharePO.roles;
                share.isPrivates = sharePO.privates;
                share.messages = sharePO.messages;
                share.twofactoreds = sharePO.twofactoreds;
                share.end_dates = sharePO.endDates;
            }
            Controller.getInstance().setPermissions(share);
        } else if (item instanceof SharedObjectItem) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            // For shared objects, only user shares get the TTL. The TTL-plus flag is true whenever
            // storage_id is non-null, even when it is blank.
            if (sharedObjectVO.share_type_id == ShareProxy.SHARE_TYPE_USER) {
                ShareUserPO permission;
                if (ttlPlusVO.storage_id != null) {
                    permission = new ShareUserPO(sharedObjectVO.getId(), sharedObjectVO.shareuser_id,
                            ttlPlusVO.endDate, ttlPlusVO.storage_id, true);
                } else {
                    permission = new ShareUserPO(sharedObjectVO.getId(), sharedObjectVO.shareuser_id,
                            ttlPlusVO.endDate, ttlPlusVO.storage_id, false);
                }
                new ShareObjectPostTask(activity, permission).execute();
            }
        }
    }

    public static final void unshare(Activity activity, AppItem item, String shareUserId) {
        if (ItemHelper.isShare(item)) {
            ShareVO share = ((ShareItem) item).getShare();
            // Shares drop this user's permission and save the rest. Shared objects are unpinned
            // through PinShareSave with the share user and the pinned object id.
            Controller.getInstance().setPermissions(OpusPermissions.removePermission(shareUserId, share));
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            new PinShareSave(sharedObjectVO.shareuser_id, sharedObjectVO.pinnedobjectid).execute();
        }
    }

    public static final void showTTLDialog(final AppCompatActivity activity, final AppItem item, final int menuId) {
        if (item instanceof ShareItem) {
            // Reads the bundle's current share, using the first end date. Here the "null" text
            // check ignores case.
            ShareVO share = OpusStorageBundle.getInstance().getShare();
            Bundle args = new Bundle();
            args.putInt("action", menuId);
            if (share.isSharedViaTTL()) {
                String tttlDate = share.end_dates[0];
                if (tttlDate.length() > 0 && !"null".equalsIgnoreCase(tttlDate)) {
                    args.putLong("expiration_date", Long.valueOf(tttlDate));
                }
            }
            DialogBuilder.showTimeToLiveDialog(activity, args);
        } else if (item instanceof PinNodeItem) {
            final Bundle args = new Bundle();
            args.putInt("action", menuId);
            args.putBoolean("is_file_pin_node", ((PinNodeItem) item).isFile());

            // Pin-node TTL settings come from the server, so the dialog opens in the listener. It
            // opens even when no public-URL object is found, just without an expiration.
            LoadPinnedObjectsTask task = new LoadPinnedObjectsTask(item.id, new LoadPinnedObjectsTask.Listener() {
                @Override
                public void onComplete(ArrayList<SharedObjectVO> results, String result) {
                    if (results != null && results.size() > 0) {
                        for (SharedObjectVO so : results) {
                            // only the public link carries the TTL settings
                            if (so.share_type_id == ShareProxy.SHARE_TYPE_PUBLIC_URL) {
                                if (so.share_end_date != null && !"null".equals(so.share_end_date)) {
                                    // The end date must be numeric text, because Long.valueOf
                                    // throws on anything else. The mirror and pin file ids are
                                    // added only when TTL plus is on.
                                    args.putLong("expiration_date", Long.valueOf(so.share_end_date));
                                }
                                boolean isTTLPlusEnadbled = so.isTtlplusEnabled();
                                args.putBoolean("is_ttl_plus_was_set", isTTLPlusEnadbled);
                                if (isTTLPlusEnadbled) {
                                    args.putString("mirror_id", so.share_mirrorstorage_id);
                                    args.putString("pin_file_id", item.id);
                                }
                                break;
                            }
                        }
                    }
                    DialogBuilder.showTimeToLiveDialog(activity, args);
                }
            });

            task.execute();
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            // For shared objects this posts the share user through ShareObjectPostTask, and no TTL
            // dialog is opened here.
            new ShareObjectPostTask(activity, sharedObjectVO.getId(), sharedObjectVO.shareuser_id).execute();
        }
    }

    private static void contactDelete(AppCompatActivity activity, AppItem item) {
        // A null contact returns silently. The toast appears only when Controller reports that the
        // delete failed.
        ContactVO contactVO = ItemHelper.getContact(item);
        if (contactVO == null) {
            return;
        }
        Controller controller = Controller.getInstance();
        boolean success = controller.deleteContact(contactVO);
        if (!success) {
            Toast.makeText(activity, R.string.error_action, Toast.LENGTH_LONG).show();
        }
    }

    private static boolean editContactsGroup(AppCompatActivity activity, AppItem item, String name) {
        ContactsGroupVO contactsGroupVO = ItemHelper.getContactGroup(item);

        // Returns false and leaves the group unchanged when OpusHelper finds the name among the
        // existing groups. Otherwise it renames the group and returns true.
        boolean isContactNameExist = OpusHelper.isContactsGroupExist(activity, name, Controller.getInstance().getContactGroups(null));
        if (!isContactNameExist) {
            contactsGroupVO.name = name;
            Controller.getInstance().editContactGroup(contactsGroupVO);
            return true;
        }
        return false;
    }

    private static void addToList(AppCompatActivity activity, AppItem item) {
        Controller controller = Controller.getInstance(activity.getContentResolver());
        // Unsynced items are blocked only while the device is connected; an offline unsynced item
        // passes through. A null item shows the same toast.
        if (item == null || (!item.isSynced && isMobileNetworkAvailable(activity))) {
            Toast.makeText(activity, R.string.action_notice_before_file_sycned, Toast.LENGTH_LONG).show();
            return;
        }

        if (ItemHelper.isFile(item)) {
            FileVO fileVO = ItemHelper.getFile(item);
            if (controller.isShareCanBeViewed(fileVO)) {
                // A viewable file opens the list form with its dbid, current list ids and
                // FileProxy.APP_NAME.
                openSelectListForm(activity, fileVO.dbid, fileVO.listIds, FileProxy.APP_NAME, null, null);
            } else {
                DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFileTwofactorPO(fileVO, RequestCode.ACTION_VERIFY_ADD_TO_LIST));
            }
        } else if (ItemHelper.isFolder(item)) {
            FolderVO folderVO = ItemHelper.getFolder(item);
            if (folderVO != null) {
                FolderVO folderTwofactoredVO = Controller.getInstance().getVerifyNeedFolder(folderVO.dbid);
                if (folderTwofactoredVO == null) {
                    openSelectListForm(activity, folderVO.dbid, folderVO.listIds, "folder", null, null);
                } else {
                    DialogBuilder.showPinVerifyDialog(activity,
                            TwofactorHelper.buildFolderTwofactorPO(folderTwofactoredVO, RequestCode.ACTION_VERIFY_ADD_TO_LIST));
                }
            }
        } else if (ItemHelper.isSharedObject(item)) {
            SharedObjectVO sharedObjectVO = ItemHelper.getSharedObject(item);
            // A shared object asks for a PIN only when it is two-factored and not yet viewable.
            // Its list_ids are copied into a Long[] of the same size.
            if (sharedObjectVO.isTwofactored() && !controller.isShareCanBeViewed(sharedObjectVO)) {
                DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildSharedTwofactorPO(sharedObjectVO, RequestCode.ACTION_VERIFY_ADD_TO_LIST));
            } else {
                openSelectListForm(activity, sharedObjectVO.id,
                        sharedObjectVO.list_ids.toArray(new Long[sharedObjectVO.list_ids.size()]),
                        "shared_object", sharedObjectVO.shareuser_id, null);
            }
        }
    }

    public static void openSelectListForm(AppCompatActivity activity, FileVO item) {
        // Builds the descriptor before the subscription. When getRootNode emits, AddListActivity
        // starts with the root and file descriptors under the "arg." keys.
        ParcelableNodeDescriptor descriptor = ParcelableNodeDescriptor.fromNode(new NodeEntity(item));
        ListStorageImpl.getListStorage().getRootNode().subscribe((entity -> {
            Intent intent = new Intent(activity, AddListActivity.class);
            Timber.e("node =" + descriptor);
            intent.putExtra("arg.root.node_descriptor", ParcelableNodeDescriptor.fromNode(entity));
            intent.putExtra("arg.node_descriptor", descriptor);
            activity.startActivity(intent);
        }));
    }



    public static void openSelectListForm(AppCompatActivity activity, String shareItem, Long[] shareList,
                                          String shareType, String shareUserId, String shareName) {
        Intent intent = new Intent(activity, OpusSelectListForm.class);
        intent.putExtra(SelectListFormMediator.DBID, shareItem);
        // A null list array becomes a null extra. Otherwise OpusHelper converts it with
        // toLongArray, and shareName is stored under the STORAGE_ID key.
        intent.putExtra(SelectListFormMediator.IDS, shareList == null ? null : OpusHelper.toLongArray(shareList));
        intent.putExtra(SelectListFormMediator.TYPE, shareType);
        intent.putExtra(SelectListFormMediator.SHAREUSER_ID, shareUserId);
        intent.putExtra(SelectListFormMediator.STORAGE_ID, shareName);
        activity.startActivity(intent);
    }

    public static void showCopyrightNotice(final AppCompatActivity activity, final int requestType, final ICopyRightNotice listener) {
        if (!CopyrightNoticeHelper.getInstance().getCopyrightNotice()) {
            GetSharedConfirmedAsyncTask task = new GetSharedConfirmedAsyncTask(activity, requestType, new ICopyRightNotice() {
                @Override
                public void onResult(boolean isConfirmed, int requestCode) {
                    if (isConfirmed) {
                        if (listener != null) {
                            listener.onResult(true, requestCode);
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            DialogBuilder.ShowCopyRightNoticeFromDashboard(activity, requestCode);
                        }
                    }
                }
            });
            task.execute();
        } else {
            if (listener != null) {
                // With the notice already recorded, the listener gets true with the original
                // requestType right away.
                listener.onResult(true, requestType);
            }
        }
    }

    private static void showNotification(AppCompatActivity activity, int notificationType) {
        // Shows the notification for the given type with two true flags and no title.
        NotificationHelper.showNotification(activity, null, true, true, Integer.valueOf(notificationType));
    }

    private static String getSelectedItemAppName(AppItem item) {
        // Returns null for any item that is not a file, folder or list.
        if (ItemHelper.isFile(item)) {
            return FileProxy.APP_NAME;
        } else if (ItemHelper.isFolder(item)) {
            return "folder";
        } else if (ItemHelper.isList(item)) {
            return ListProxy.APP_NAME;
        }
        return null;
    }

    private static boolean isMobileNetworkAvailable(Context context) {

        // Checks the default active network of any type. It returns false when there is none, or
        // when that network is unavailable or not connected.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (connManager.getActiveNetworkInfo() != null)
                && (connManager.getActiveNetworkInfo().isAvailable())
                && (connManager.getActiveNetworkInfo().isConnected());
    }

    public static void showCopyItemPopup(AppCompatActivity activity, AppItem item) {

        // With no network nothing happens. Files and folders may ask for a PIN tagged
        // ACTION_VERIFY_COPY; the three node kinds copy directly, and other items are ignored.
        if (!DownloadHelper.isMobileNetworkAvailable(activity)) {
            return;
        }

        Controller controller = Controller.getInstance(activity.getContentResolver());

        if (ItemHelper.isFile(item)) {
            FileVO file = ItemHelper.getFile(item);
            if (controller.isShareCanBeViewed(file)) {
                copyItem(activity, item);
            } else {
                DialogBuilder.showPinVerifyDialog(activity, TwofactorHelper.buildFileTwofactorPO(file, RequestCode.ACTION_VERIFY_COPY));
            }
        } else if (ItemHelper.isFolder(item)) {
            FolderVO folder = ItemHelper.getFolder(item);
            if (folder != null) {
                FolderVO twofactoredFolder = controller.getVerifyNeedFolder(folder.dbid);
                if (twofactoredFolder == null) {
                    copyItem(activity, item);
                } else {
                    DialogBuilder.showPinVerifyDialog(activity,
                            TwofactorHelper.buildFolderTwofactorPO(twofactoredFolder, RequestCode.ACTION_VERIFY_COPY));
                }
            }
        } else if (ItemHelper.isPinNode(item)) {
            copyItem(activity, item);
        } else if (ItemHelper.isDropboxNode(item)) {
            copyItem(activity, item);
        } else if (ItemHelper.isGoogleDriveNode(item)) {
            copyItem(activity, item);
        }
    }

    public static void copyItem(AppCompatActivity activity, AppItem item) {
        if (!DownloadHelper.isMobileNetworkAvailable(activity)) {
            return;
        }

        // Opens the folder tree with children shown, for a result. Files and file nodes return
        // under COPY_FILE, and the node kind is passed as "request type".
        Intent intent = new Intent(activity, FolderTreeView.class);
        intent.putExtra("is_show_child", true);
        if (ItemHelper.getFile(item) != null) {
            activity.startActivityForResult(intent, RequestCode.COPY_FILE);
        } else if (ItemHelper.isPinNode(item) && !ItemHelper.getPinNode(item).isFolder()) {
            intent.putExtra("request type", RequestCode.COPY_NODE_FILE);
            activity.startActivityForResult(intent, RequestCode.COPY_FILE);
        } else if (ItemHelper.isDropboxNode(item) && !ItemHelper.getDropboxNode(item).isFolder()) {
            intent.putExtra("request type", RequestCode.ACTION_DROPBOX_NODE_COPY);
            activity.startActivityForResult(intent, RequestCode.COPY_FILE);
        } else if (ItemHelper.isGoogleDriveNode(item) && !ItemHelper.getGoogleDriveNode(item).isFolder()) {
            intent.putExtra("request type", RequestCode.ACTION_GOOGLE_DRIVE_NODE_COPY);
            activity.startActivityForResult(intent, RequestCode.COPY_FILE);
        } else {
            // Everything that reaches this branch is copied as a folder. That includes pin,
            // Dropbox and Google Drive nodes that are folders, which send COPY_FOLDER and the item
            // id.
            intent.putExtra("request type", RequestCode.COPY_FOLDER);
            intent.putExtra("copy_folder_id", item.id);

            activity.startActivityForResult(intent, RequestCode.COPY_FOLDER);
        }
        ((IMenuView) activity).invalidate();
    }
}
