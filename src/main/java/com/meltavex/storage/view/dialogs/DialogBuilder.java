package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.storage.FileStorage;
import com.meltavex.storage.view.OpusDocumentShow;
import com.meltavex.storage.view.UrlLinkBundle;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import java.util.ArrayList;

/**
 * Builds and shows the dialogs of the older screens: each method fills the arguments its dialog
 * reads and shows it on the activity under the common dialog tag.
 */
public class DialogBuilder {

    public static final String DIALOG_TAG = "Meltavex Holo";

    private DialogBuilder() {
    }

    private static void show(FragmentActivity activity, DialogFragment dialog, Bundle args) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, DIALOG_TAG)
                .commitAllowingStateLoss();
    }

    private static Bundle alertArgs(int action, int title, int positive, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(MeltaVexDialogFragement.ACTION, action);
        bundle.putInt(MeltaVexDialogFragement.ALERT_TITLE, title);
        bundle.putInt(AlertDialogFrageMent.BUTTON_POSITIVE, positive);
        bundle.putString(MeltaVexDialogFragement.ALERT_MESSAGE, message);
        return bundle;
    }

    private static void showWarning(FragmentActivity activity, int action, String message) {
        showAlertDialog(activity, alertArgs(action, R.string.warning_dialog_title, R.string.btn_yes, message));
    }

    public static void showAlertDialog(FragmentActivity activity, Bundle bundle) {
        show(activity, new AlertDialogFrageMent(), bundle);
    }

    public static void showAboutDialog(FragmentActivity activity) {
        show(activity, new MeltaVexAboutFragment(), new Bundle());
    }

    public static void showTacAboutDialog(AppCompatActivity activity) {
        show(activity, new TacAboutDialogFragment(), actionArgs(0));
    }

    private static Bundle actionArgs(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt(MeltaVexDialogFragement.ACTION, action);
        return bundle;
    }

    public static void ShowCopyRightNoticeFromDashboard(FragmentActivity activity, int requestCode) {
        show(activity, new CopyRightDialogFragement(), actionArgs(requestCode));
    }

    public static void showAddContactToGroupDialog(FragmentActivity activity, AppItem item, int menuId) {
        Bundle bundle = actionArgs(menuId);
        ContactVO contact = ItemHelper.getContact(item);
        if (contact != null) {
            bundle.putString(AddContactToGroupDialog.CONTACT_EMAIL, contact.email);
        }
        show(activity, new AddContactToGroupDialog(), bundle);
    }

    public static void showAssignedFolderInfoDialog(FragmentActivity activity, ArrayList<String> emails, String owner) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AssignedFolderInfoFragment.EMAIL_LST, emails);
        bundle.putString(AssignedFolderInfoFragment.OWNER, owner);
        show(activity, new AssignedFolderInfoFragment(), bundle);
    }

    public static void showConfirmPinSetupDialog(FragmentActivity activity, Bundle bundle) {
        show(activity, new Confirm2FactorSetupDialog(), bundle);
    }

    public static void showContactDeleteAlertDialog(FragmentActivity activity, AppItem item) {
        showWarning(activity, R.id.action_contact_delete,
                activity.getString(R.string.contact_delete_alert_message, item.name));
    }

    public static void showContactEditDialog(FragmentActivity activity, int action, ContactVO contact) {
        Intent intent = new Intent(activity, ContactForm.class);
        intent.putExtra(ContactForm.ACTION, action);
        intent.putExtra(ContactForm.CONTACT, (Parcelable) contact);
        activity.startActivityForResult(intent, action);
    }

    public static void showContactViewDialog(FragmentActivity activity, int menuId, AppItem item) {
        Bundle bundle = actionArgs(menuId);
        bundle.putParcelable(ContactViewDialogFragement.CONTACT_INFO, (Parcelable) ItemHelper.getContact(item));
        show(activity, new ContactViewDialogFragement(), bundle);
    }

    public static void showContactGroupCreateDialog(FragmentActivity activity) {
        show(activity, new ContactGroupCreateDialogFrageMent(), actionArgs(R.id.action_contact_group_create));
    }

    public static void showConvertVideoAlertDialog(FragmentActivity activity) {
        showWarning(activity, R.id.action_file_convert, activity.getString(R.string.convert_video_alert_message));
    }

    public static void showDeleteConvertVideoAlertDialog(FragmentActivity activity) {
        showWarning(activity, R.id.action_delete_converted_video,
                activity.getString(R.string.delete_converted_video_alert_message));
    }

    public static void showCreateFolderDialog(FragmentActivity activity, int action, String name) {
        Bundle bundle = actionArgs(action);
        bundle.putString(MeltaVexDialogFragement.ITEM_NAME, name);
        show(activity, new CreateFolderDialogFragement(), bundle);
    }

    public static void showCreateListDialog(AppCompatActivity activity, int action) {
        show(activity, new CreateListDialogFragement(), actionArgs(action));
    }

    public static void showCustomMessageDialog(FragmentActivity activity, Bundle args) {
        show(activity, new CustomMessageDialogFragement(), args);
    }

    public static void showCustomSharedMessageDialog(FragmentActivity activity, Bundle args) {
        show(activity, new CustomSharedMessageDialogFragement(), args);
    }

    public static void showDeleteFromTrashAlertDialog(FragmentActivity activity, int menuId, AppItem item) {
        showWarning(activity, menuId, activity.getString(R.string.delete_from_trash_alert_message, item.name));
    }

    public static void showDropboxNodeEditDialog(FragmentActivity activity, int menuId, FileStorage.Node node) {
        Bundle bundle = actionArgs(menuId);
        if (node != null) {
            bundle.putString(DropboxNodeEditDialog.NODE_NAME, node.getName());
            bundle.putString(DropboxNodeEditDialog.NODE_PATH, node.getPath());
            bundle.putLong(DropboxNodeEditDialog.NODE_DATE, node.getLastModifiedTimestamp());
            bundle.putString(DropboxNodeEditDialog.NODE_EXT, extensionOf(node.getName()));
        }
        show(activity, new DropboxNodeEditDialog(), bundle);
    }

    private static String extensionOf(String name) {
        if (name == null || name.lastIndexOf('.') < 0) {
            return "";
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void showDuplicateDialog(FragmentActivity activity, Bundle bundle) {
        show(activity, new DuplicateDialog(), bundle);
    }

    public static void showDuplicateDialog(FragmentActivity activity, int action, String message, int type, int localId, String parentId) {
        Bundle bundle = actionArgs(action);
        bundle.putString(MeltaVexDialogFragement.ALERT_MESSAGE, message);
        bundle.putInt(DuplicateDialog.ITEM_TYPE, type);
        bundle.putInt(DuplicateDialog.ITEM_LOCAL_ID, localId);
        bundle.putString(DuplicateDialog.ITEM_PARENT_ID, parentId);
        showDuplicateDialog(activity, bundle);
    }

    public static void showFileDeleteAlertDialog(FragmentActivity activity, int menuId, AppItem item) {
        showWarning(activity, menuId, activity.getString(R.string.file_delete_alert_message, item.name));
    }

    public static void showFileEditDialog(FragmentActivity activity, int fileLocalId) {
        showFileEditDialog(activity, fileLocalId, null, R.id.action_file_rename);
    }

    public static void showFileEditDialog(FragmentActivity activity, int fileLocalId, String folderId, int action) {
        Bundle bundle = actionArgs(action);
        bundle.putInt(FileEditDialogFragement.FILE_LOCAL_ID, fileLocalId);
        bundle.putString(FileEditDialogFragement.FOLDER_ID, folderId);
        bundle.putInt(FileEditDialogFragement.FILE_ACTION, action);
        show(activity, new FileEditDialogFragement(), bundle);
    }

    public static PropertyInfoDialog showFilePropertyDialog(FragmentActivity activity, AppItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PropertyInfoDialog.FILE_INFO, item);
        PropertyInfoDialog dialog = new PropertyInfoDialog();
        show(activity, dialog, bundle);
        return dialog;
    }

    public static void showFolderEditDialog(FragmentActivity activity, int menuId, FolderVO folder) {
        Bundle bundle = actionArgs(menuId);
        if (folder != null) {
            bundle.putString(FolderEditDialogFrageMent.FOLDER_ID, folder.dbid);
            bundle.putString(FolderEditDialogFrageMent.PARENT_ID, folder.parentId);
            bundle.putString(MeltaVexDialogFragement.ITEM_NAME, folder.name);
        }
        show(activity, new FolderEditDialogFrageMent(), bundle);
    }

    public static void showFolderTreeView(FragmentActivity activity, AppItem item) {
        Intent intent = new Intent(activity, FolderTreeView.class);
        FolderVO folder = ItemHelper.getFolder(item);
        if (folder != null) {
            intent.putExtra(FolderTreeView.COPY_FOLDER_ID, folder.dbid);
        }
        activity.startActivityForResult(intent, RequestCode.COPY_FILE);
    }

    public static void showGrantSdCardPermissionDialog(FragmentActivity activity) {
        Bundle bundle = actionArgs(RequestCode.REQUEST_GRANT_SD_CARD_PERMISSION);
        bundle.putString("title", activity.getString(R.string.grant_write_permission));
        bundle.putString("alertMessage", activity.getString(R.string.grant_write_permission_summary));
        show(activity, new GrantSdCardPermissionDialog(), bundle);
    }

    public static void showListDeleteAlertDialog(FragmentActivity activity) {
        showWarning(activity, R.id.action_list_delete, activity.getString(R.string.list_delete_alert_message));
    }

    public static void showListEditDialog(FragmentActivity activity, int menuId, String name) {
        Bundle bundle = actionArgs(menuId);
        bundle.putString(MeltaVexDialogFragement.ITEM_NAME, name);
        show(activity, new EditListDialogFragement(), bundle);
    }

    public static void showMultipleURLLinkActivity(FragmentActivity activity, Bundle bundle) {
        show(activity, new MultipleUrlLinkCreateDialog(), bundle);
    }

    public static void showURLLinkForm(FragmentActivity activity, Bundle bundle) {
        show(activity, new MultipleUrlLinkCreateDialog(), bundle);
    }

    public static void showMultipleURLLinkActivity(FragmentActivity activity, UrlLinkBundle urlLink) {
        showMultipleURLLinkActivity(activity, urlLinkArgs(R.id.action_view_active_link, R.string.links, urlLink));
    }

    public static void showURLLinkForm(FragmentActivity activity, UrlLinkBundle urlLink) {
        showURLLinkForm(activity, urlLinkArgs(R.id.action_copy_url_link, R.string.share_link, urlLink));
    }

    public static void showSharedDialog(FragmentActivity activity, UrlLinkBundle urlLink) {
        showSharedDialog(activity, urlLinkArgs(R.id.action_share_with_contacts, R.string.share_link, urlLink));
    }

    private static Bundle urlLinkArgs(int action, int title, UrlLinkBundle urlLink) {
        Bundle bundle = actionArgs(action);
        bundle.putInt(MeltaVexDialogFragement.ALERT_TITLE, title);
        bundle.putString(MeltaVexDialogFragement.ITEM_NAME, urlLink.getObjectName());
        bundle.putParcelable(UrlLinkBundle.BUNDLE_KEY, urlLink);
        return bundle;
    }

    public static void showNodeDeleteAlertDialog(FragmentActivity activity, int menuId) {
        showWarning(activity, menuId, activity.getString(R.string.node_delete_alert_message));
    }

    public static void showNodeEditDialog(FragmentActivity activity, int menuId, PinNodeVO node) {
        Bundle bundle = actionArgs(menuId);
        if (node != null) {
            bundle.putString(MeltaVexDialogFragement.ITEM_NAME, node.name);
            bundle.putString(NodeRenameDialog.ITEM_EXT, extensionOf(node.name));
        }
        show(activity, new NodeRenameDialog(), bundle);
    }

    public static void showNotificationTypeDialog(FragmentActivity activity, ArrayList<Integer> counts) {
        Bundle bundle = actionArgs(RequestCode.NOTIFICATION_HISTORY_TYPE);
        bundle.putIntegerArrayList(NotificationHistoryTypeDialog.TYPE_COUNT_ARRAY, counts);
        show(activity, new NotificationHistoryTypeDialog(), bundle);
    }

    public static void showPinVerifyDialog(FragmentActivity activity, TwoFactoryPO po) {
        if (po == null) {
            return;
        }
        VerifyPinDialogFragement.show(activity, toNodeDescriptor(po), po);
    }

    /**
     * The node the PIN is checked for: shared objects (PO type 5) by their object type, folders
     * (type 2) and files or lists (type 3) as online nodes, all keyed by the PO's dbid.
     */
    private static NodeDescriptor toNodeDescriptor(TwoFactoryPO po) {
        String objectType = po.objectType != null ? po.objectType.toLowerCase() : "";
        NodeDescriptor.Type type;
        if (po.getType() == 5) {
            if ("pinnedfile".equals(objectType)) {
                type = NodeDescriptor.Type.SHARED_PINNED_FILE;
            } else if ("pinnedfolder".equals(objectType)) {
                type = NodeDescriptor.Type.SHARED_PINNED_FOLDER;
            } else if ("folder".equals(objectType)) {
                type = NodeDescriptor.Type.SHARED_FOLDER;
            } else if ("list".equals(objectType)) {
                type = NodeDescriptor.Type.SHARED_LIST;
            } else {
                type = NodeDescriptor.Type.SHARED_FILE;
            }
        } else if (po.getType() == 2) {
            type = NodeDescriptor.Type.ONLINE_FOLDER;
        } else {
            type = NodeDescriptor.Type.ONLINE_FILE;
        }
        boolean isFolder = type == NodeDescriptor.Type.ONLINE_FOLDER
                || type == NodeDescriptor.Type.SHARED_FOLDER
                || type == NodeDescriptor.Type.SHARED_PINNED_FOLDER;
        return new ParcelableNodeDescriptor(type, po.getDbid(), null, null, po.getObjectName(), null,
                po.isMy() ? null : po.getObjectId(), 0, isFolder, false,
                NodeDescriptor.PinLockStatus.LOCKED, 0);
    }

    public static void showPurchase2FactorDialog(FragmentActivity activity) {
        show(activity, new CheckPurchasePlansDialog(), actionArgs(R.id.action_purchase_two_factor));
    }

    public static void showPurchaseAssignDialog(FragmentActivity activity) {
        show(activity, new CheckPurchasePlansDialog(), actionArgs(R.id.action_purchase_assign));
    }

    public static void showQueuePromptsDialog(FragmentActivity activity, int id, int contentType) {
        Bundle bundle = actionArgs(id);
        bundle.putInt(QueueFolderDialogFrageMent.CONTENT_TYPE, contentType);
        show(activity, new QueueFolderDialogFrageMent(), bundle);
    }

    public static void showRemarkAlertDialog(FragmentActivity activity, AppItem item) {
        showWarning(activity, R.id.action_remark, activity.getString(R.string.remark_alert_message, item.name));
    }

    public static void showServerMaintenceDialog(FragmentActivity activity) {
        showAlertDialog(activity, alertArgs(RequestCode.ALERT_NO_TITLE, R.string.warning_dialog_title, R.string.btn_ok,
                activity.getString(R.string.server_maintenance_message)));
    }

    public static void showSharedDialog(FragmentActivity activity, Bundle bundle) {
        show(activity, new EmailInviteUserDialogFragement(), bundle);
    }

    public static void showText(Activity activity, String title, String content) {
        Intent intent = new Intent(activity, OpusDocumentShow.class);
        intent.putExtra(OpusDocumentShow.FILE_NAME, title);
        intent.putExtra(OpusDocumentShow.FILE_URL, content);
        activity.startActivity(intent);
    }

    public static void showTimeToLiveDialog(FragmentActivity activity, Bundle bundle) {
        show(activity, new TTLPlusMirrorDialog(), bundle);
    }

    public static void showTwoFServiceExpiredActionDailog(FragmentActivity activity) {
        show(activity, new CheckPurchasePlansDialog(), actionArgs(R.id.action_purchase_two_factor));
    }

    public static void showUnassignAllAlertDialog(FragmentActivity activity, int action) {
        showWarning(activity, action, activity.getString(R.string.unassign_all_alert_message));
    }

    public static void showUnshareAlertDialog(FragmentActivity activity, int menuId, String name) {
        showWarning(activity, menuId, activity.getString(R.string.unshare_alert_message, name));
    }

    public static void showUnshareAllAlertDialog(FragmentActivity activity, int action) {
        showWarning(activity, action, activity.getString(R.string.unshare_all_alert_message));
    }
}
