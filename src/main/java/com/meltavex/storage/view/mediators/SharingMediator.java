package com.meltavex.storage.view.mediators;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.I2FServiceCallBack;
import com.meltavex.storage.asynctasks.TwoFactorFeatureTask;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusPermissions;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.view.OpusContactTabActivity;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.dialogs.CustomSharedMessageDialogFragement;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base mediator of the share screens: keeps the per-email permissions and the shared contacts
 * (as items), and applies the share menu toggles to the selected contact's permission.
 */
public class SharingMediator extends ContentMediator {

    protected HashMap<String, OpusPermission> permissions = new HashMap<>();
    protected int listType = 0;
    protected String mShareObjectId;
    protected boolean isFilePinNode = false;
    protected long mFilePinNodeSize = 0;
    protected Integer mShareType;

    public SharingMediator(OpusContentList view) {
        super(view);
    }

    public void setBundle() {
        bundle.setContactsShared(getContactList());
        bundle.setPermissions(permissions);
    }

    public void openContactList(int listType) {
        setBundle();
        Intent intent = new Intent(context, OpusContactTabActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivity(intent);
    }

    public void loadShareVO() {
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            mShareObjectId = extras.getString("pin_node_id");
            isFilePinNode = extras.getBoolean("is_pin_node_file");
            mFilePinNodeSize = extras.getLong("pin_node_file_size");
        }
    }

    protected void addPermission(ContactVO contact) {
        if (contact != null && contact.email != null && !permissions.containsKey(contact.email)) {
            permissions.put(contact.email, new OpusPermission(contact.email));
        }
    }

    protected void removePermission(ContactVO contact) {
        if (contact != null && contact.email != null) {
            permissions.remove(contact.email);
        }
    }

    protected void initItems(ArrayList<ContactVO> contacts) {
        items.clear();
        if (contacts != null) {
            for (ContactVO contact : contacts) {
                if (contact != null) {
                    items.add(new ContactItem(contact));
                }
            }
        }
    }

    protected ArrayList<ContactVO> getContactList() {
        ArrayList<ContactVO> contacts = new ArrayList<>();
        for (AppItem item : items) {
            ContactVO contact = ItemHelper.getContact(item);
            if (contact != null) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    public SharePO createShareVOFromPermissions() {
        return OpusPermissions.createSharePOFromPermissions(permissions);
    }

    /**
     * Writes the permissions into the bundle's share; false when there is no share or one of the
     * permissions cannot be shared.
     */
    protected boolean savePermissions() {
        ShareVO share = bundle.getShare();
        if (share == null) {
            return false;
        }
        SharePO sharePO = createShareVOFromPermissions();
        if (sharePO == null) {
            return false;
        }
        share.users = sharePO.users;
        share.roles = sharePO.roles;
        share.isPrivates = sharePO.privates;
        share.messages = sharePO.messages;
        share.twofactoreds = sharePO.twofactoreds;
        share.end_dates = sharePO.endDates;
        share.shareuser_ids = sharePO.shareuser_ids;
        share.mirrorStorageId = sharePO.mirrorStorageId;
        return true;
    }

    private OpusPermission getSelectedPermission() {
        ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
        if (contact == null || contact.email == null) {
            return null;
        }
        return permissions.get(contact.email);
    }

    @Override
    public void takeActionMenu(int id) {
        final OpusPermission permission = getSelectedPermission();
        switch (id) {
            case R.id.action_shared_download_active:
                if (permission != null) {
                    permission.role = Constant.getDefaultPermission();
                }
                view.notifyData();
                break;
            case R.id.action_shared_download_passive:
                if (permission != null) {
                    permission.role = Constant.getDownloadPermission();
                }
                view.notifyData();
                break;
            case R.id.action_shared_private_sharing_active:
            case R.id.action_shared_private_sharing_passive:
                if (permission != null) {
                    if (permission.isTwofactored()) {
                        Toast.makeText(context, R.string.sharing_private_protection, Toast.LENGTH_LONG).show();
                    } else {
                        permission.isPrivate = id == R.id.action_shared_private_sharing_passive;
                    }
                }
                view.notifyData();
                break;
            case R.id.action_shared_twofactor_active:
                if (permission != null) {
                    permission.twofactored = Constant.TWOFACTORED_STATE.N.toString();
                }
                view.notifyData();
                break;
            case R.id.action_shared_twofactor_passive:
                if (permission != null) {
                    new TwoFactorFeatureTask(activity, new I2FServiceCallBack() {
                        @Override
                        public void onCompleted(boolean isAvailable) {
                            if (isAvailable) {
                                permission.twofactored = Constant.TWOFACTORED_STATE.Y.toString();
                                permission.isPrivate = true;
                                view.notifyData();
                            }
                        }
                    }, true).execute();
                }
                break;
            case R.id.action_share_time_to_live:
            case R.id.action_share_time_to_live_plus:
            case R.id.action_shared_time_to_live_add:
                if (permission != null) {
                    Bundle args = new Bundle();
                    args.putInt("action", id);
                    args.putString("share_user_email", permission.email);
                    args.putBoolean("is_file_pin_node", isFilePinNode);
                    String ttlDate = StringHelper.trim(permission.ttlDate);
                    if (ttlDate.length() > 0 && !"null".equals(ttlDate)) {
                        args.putLong("expiration_date", Long.valueOf(ttlDate));
                    }
                    DialogBuilder.showTimeToLiveDialog(activity, args);
                }
                break;
            case R.id.action_shared_add_custom_message:
            case R.id.action_shared_edit_custom_message:
            case R.id.action_shared_preview_custom_message:
                ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
                if (contact != null) {
                    Bundle args = new Bundle();
                    args.putInt(CustomSharedMessageDialogFragement.ACTION, id);
                    args.putString(CustomSharedMessageDialogFragement.NAME, contact.name);
                    args.putString(CustomSharedMessageDialogFragement.EMAIL, contact.email);
                    args.putString(CustomSharedMessageDialogFragement.MESSAGE,
                            permission != null ? permission.message : "");
                    DialogBuilder.showCustomSharedMessageDialog(activity, args);
                }
                break;
            default:
                super.takeActionMenu(id);
                break;
        }
    }
}
