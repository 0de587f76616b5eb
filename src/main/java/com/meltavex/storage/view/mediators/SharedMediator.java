/*
 * Lets the user manage who an item is shared with and with what permissions, then saves the
 * result. Share data comes either from a file loaded by database id or from a list of shared
 * objects in the launching intent. Both paths fill the inherited items list and a permissions map
 * keyed by email. Menu and alert actions then edit those entries, and setBundle copies them into
 * the shared bundle before the adapter is rebuilt. save() takes one of two paths: when no share is
 * loaded it sends a SharePO through PinShareSave, otherwise it saves the permissions directly, and
 * in both cases finish() returns the result to the caller.
 */
package com.meltavex.storage.view.mediators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.PinShareSave;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.ContactNameComparator;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.server.ShareProxy;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.storage.model.vo.TTLPlusVO;
import com.meltavex.storage.view.OpusContactTabActivity;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.ContactSharedRecyclerAdapter;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.renderer.OpusPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SharedMediator extends SharingMediator {
    /**
     * Intent extra key under which finish() returns the comma-separated emails that still have
     * permissions.
     */
    public static final String BUNDLE_CONTACTS = "contacts";

    public SharedMediator(OpusContentList view) {
        super(view);
    }

    /**
     * Highlights the pressed row, records the contact at that position as the selected item, and
     * opens the contact menu with that contact's permission. A non-empty mShareObjectId selects
     * the node variant of the menu; otherwise the plain shared menu is used. Positions at or
     * beyond the list size are ignored.
     */
    public void longClick(View v, int position) {
        v.setBackgroundResource(R.drawable.storage_item_selected_blue_bg);

        int contactsSize = items.size();
        if (contactsSize > 0 && position < contactsSize) {
            ContactItem item = (ContactItem) items.get(position);
            bundle.setSelectedItem(items.get(position));
            int menuType;

            if (mShareObjectId != null && mShareObjectId.length() > 0) {
                menuType = R.menu.action_contact_shared_node_menu;
            } else {
                menuType = R.menu.action_contact_shared_menu;
            }
            if (menu != null && item != null) {
                menu.show(menuType, item, permissions.get(item.email));
            }
        }
    }

    public void setSelectedItem(int position) {
        int contactsSize = items.size();
        if (contactsSize > 0 && position < contactsSize) {
            ContactItem item = (ContactItem) items.get(position);
            bundle.setSelectedItem(items.get(position));
        }
    }

    @Override
    public void setBundle() {
        // Pushes the current contact list and the live permissions map into the bundle. Callers
        // run this before rebuilding the adapter or leaving the screen, so the bundle always
        // matches the in-memory state.
        bundle.setContactsShared(getContactList());
        bundle.setPermissions(permissions);
    }

    public ContactVO getContact(int position) {
        return ItemHelper.getContact(items.get(position));
    }

    public void initListAdapter() {
        // checkedNewShare also rebuilds items in the displayed order, so adapter positions match
        // indexes in items.
        view.setStorageRecyclerViewAdapter(new ContactSharedRecyclerAdapter(activity, checkedNewShare(getContactList())));
    }

    public void initListAdapter(ContactSharedRecyclerAdapter.IListener listener) {
        view.setStorageRecyclerViewAdapter(new ContactSharedRecyclerAdapter(activity, checkedNewShare(getContactList()), listener));
    }

    /**
     * Reverse of setBundle: rebuilds items from the bundle's shared contacts and replaces
     * permissions with a copy of the bundle's map.
     */
    public void getBundle() {
        ArrayList<ContactVO> contacts = bundle.getContactsShared();
        initItems(contacts);
        permissions.clear();
        permissions.putAll(bundle.getPermissions());
    }

    /**
     * Unlike clear(), also resets every share-related field in the bundle, including the loaded
     * share and the list of originally shared users.
     */
    public void clearAll() {
        clear();
        bundle.setContactsShared(new ArrayList<ContactVO>());
        bundle.setPermissions(new HashMap<String, OpusPermission>());
        bundle.setShare(null);
        bundle.setUsersShared(new ArrayList<String>());
    }

    /**
     * Removes the selected contact from items by matching email, drops its permission and clears
     * the selection. It then re-syncs the bundle and adapter even if nothing was selected.
     */
    public void deleteShare() {
        ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
        if (contact != null) {
            removeContact(getContactIndex(contact));
            removePermission(contact);
            bundle.setSelectedItem(null);
        }
        setBundle();
        initListAdapter();
    }

    @Override
    public void openContactList(int listType) {
        // Saves state to the bundle first and loads the share from the intent if none is loaded
        // yet, so the contact picker starts from current data.
        setBundle();
        if (bundle.getShare() == null) {
            loadShareVO();
        }
        Intent intent = new Intent(context, OpusContactTabActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivity(intent);
    }

    @Override
    public void loadShareVO() {
        // This local Bundle shadows the field, which is why the loaded file is stored through
        // this.bundle.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            Integer file_dbid = (Integer) bundle.get("file_dbid");
            mShareObjectId = bundle.getString("pin_node_id");
            isFilePinNode = bundle.getBoolean("is_pin_node_file");
            mFilePinNodeSize = bundle.getLong("pin_node_file_size");
            ArrayList<SharedObjectVO> sharedObjects = bundle.getParcelableArrayList("shared_objects");
            // A positive file database id takes precedence; the shared_objects list is parsed only
            // when no such id is present.
            if (file_dbid != null && file_dbid > 0) {
                FileVO fileVO = controller.getFileByDBID(file_dbid);
                if (fileVO != null) {
                    this.bundle.setShare(fileVO);
                } else {
                    LogHelper.d("opus.upload", "[share]: Save share fail: " + file_dbid);
                }
            } else if (sharedObjects != null && sharedObjects.size() > 0) {
                parseSharedObjects(sharedObjects);
            }
        }
    }

    private void clear() {
        mShareType = null;
        items.clear();
        permissions.clear();
    }

    public void deleteShareAll() {
        clear();
        setBundle();
        initListAdapter();
    }

    /**
     * Rebuilds the contact list from the loaded share. isDownloadExt turns false for audio,
     * picture and document types, and for video only when it has a converted copy or fileStateId
     * is 8. For example, an audio file yields false, while a video in any other state yields true.
     */
    public void initShared() {
        ShareVO share = bundle.getShare();
        if (share != null) {
            boolean isDownloadExt = true;
            if (share instanceof FileVO) {
                FileVO file = (FileVO) bundle.getShare();
                if (file != null) {
                    String ext = file.ext;
                    if (mMimeHelper.mime_audio.contains(ext)
                            || (mMimeHelper.mime_video.contains(ext) && (file.hasConvertedCopy() || file.fileStateId == 8))
                            || mMimeHelper.mime_picture.contains(ext)
                            || mMimeHelper.isDocument(ext)) {
                        isDownloadExt = false;
                    }
                }
            }
            initFriendsAndContactsList(isDownloadExt, share);
        }
    }

    private void initFriendsAndContactsList(boolean isDownloadExt, ShareVO share) {
        // Starts from empty items and permissions, so the share's user arrays fully replace any
        // earlier entries.
        clear();
        ArrayList<ContactVO> contacts = new ArrayList<>();
        ArrayList<String> usersShared = new ArrayList<>();
        if (share.users != null && share.users.length > 0) {
            for (int i = 0; i < share.users.length; i++) {
                String userEmail = StringHelper.trim(new String(share.users[i]));
                // A role of zero or less, or a missing roles array, falls back to the default
                // permission.
                Integer role = (share.roles != null && share.roles[i] > 0) ? share.roles[i] : Constant.getDefaultPermission();
                boolean isPrivate = false;
                String message = "";
                String twofactored = Constant.TWOFACTORED_STATE.N + "";
                String end_dates = "";
                // The optional arrays may be null or shorter than users, so each is read only when
                // it has an entry at index i; otherwise its default is kept.
                if (share.isPrivates != null && share.isPrivates.length > i) {
                    isPrivate = share.isPrivates[i];
                }
                if (share.messages != null && share.messages.length > i) {
                    message = share.messages[i];
                }
                if (share.twofactoreds != null && share.twofactoreds.length > i) {
                    twofactored = share.twofactoreds[i];
                }
                if (share.end_dates != null && share.end_dates.length > i) {
                    end_dates = share.end_dates[i];
                }
                checkContact(userEmail, contacts);
                // usersShared records who was shared before editing; checkedNewShare later
                // compares against it to flag newly added contacts.
                usersShared.add(userEmail);
                OpusPermission permissionObj = new OpusPermission(userEmail, role, isPrivate, message, twofactored, end_dates, "", false);
                permissionObj.shareuserId = share.shareuser_ids[i];
                permissions.put(userEmail, permissionObj);
            }
        }
        bundle.setUsersShared(usersShared);
        initItems(contacts);
    }

    private void parseSharedObjects(ArrayList<SharedObjectVO> sharedObjects) {
        ArrayList<ContactVO> contacts = new ArrayList<>();
        ArrayList<String> usersShared = new ArrayList<>();
        for (SharedObjectVO sharedObject : sharedObjects) {
            // Only user shares (SHARE_TYPE_USER) become contacts and permissions. Every
            // other type is skipped.
            if (sharedObject.share_type_id == ShareProxy.SHARE_TYPE_USER) {
                // Here the permission id comes from shareuser_id and the role from
                // share_permissionbitmask. getPermissions below reads the id and permissionbitmask
                // fields instead.
                String id = StringHelper.trim(new String(sharedObject.shareuser_id));
                String userEmail = StringHelper.trim(new String(sharedObject.share_userpoint));
                Integer role = (sharedObject.share_permissionbitmask > 0) ? sharedObject.share_permissionbitmask : Constant.getDefaultPermission();
                boolean isPrivate = "Y".equalsIgnoreCase(StringHelper.trim(sharedObject.share_isprivate));
                String message = StringHelper.trim(sharedObject.share_message);
                String ttlDate = StringHelper.trim(sharedObject.share_end_date);
                String twofactored = StringHelper.trim(new String(sharedObject.share_twofactored));
                String mirrorStorageId = sharedObject.share_mirrorstorage_id;
                boolean isTtlPlusEnabled = sharedObject.isTtlplusEnabled();
                checkContact(userEmail, contacts);
                usersShared.add(userEmail);
                permissions.put(userEmail, new OpusPermission(userEmail, role, isPrivate, message, twofactored, ttlDate, id, mirrorStorageId, isTtlPlusEnabled));
                // Keeps the type of the last user share seen; save() copies it into the SharePO.
                mShareType = sharedObject.share_type_id;
            }
        }
        bundle.setUsersShared(usersShared);
        initItems(contacts);
    }

    /**
     * Static conversion of shared objects into permissions without touching mediator state. Only
     * user shares are kept, and no end date is passed to the constructor.
     */
    static public ArrayList<OpusPermission> getPermissions(ArrayList<SharedObjectVO> sharedObjects) {
        ArrayList<OpusPermission> ret = new ArrayList<>();
        for (SharedObjectVO sharedObject : sharedObjects) {
            if (sharedObject.share_type_id == ShareProxy.SHARE_TYPE_USER) {
                String id = StringHelper.trim(new String(sharedObject.id));
                String userEmail = StringHelper.trim(new String(sharedObject.share_userpoint));
                Integer role = (sharedObject.permissionbitmask > 0) ? sharedObject.permissionbitmask : Constant.getDefaultPermission();
                boolean isPrivate = "Y".equalsIgnoreCase(StringHelper.trim(sharedObject.share_isprivate));
                String message = StringHelper.trim(sharedObject.share_message);
                String twofactored = StringHelper.trim(new String(sharedObject.share_twofactored));
                String mirrorStorageId = sharedObject.share_mirrorstorage_id;
                boolean isTTLPlusEnable = sharedObject.isTtlplusEnabled();
                ret.add(new OpusPermission(userEmail, role, isPrivate, message, twofactored, id, mirrorStorageId, isTTLPlusEnable));
            }
        }
        return ret;
    }

    private void checkContact(String userEmail, ArrayList<ContactVO> contacts) {
        // Uses the stored contact when one exists for the email. Otherwise it adds a new contact
        // holding only the email, so every shared user appears in the list.
        ContactVO contact = controller.getContactByEmail(userEmail);
        if (contact == null) {
            ContactVO newContact = new ContactVO();
            newContact.email = userEmail;
            contacts.add(newContact);
        } else {
            contacts.add(contact);
        }
    }

    /**
     * Returns the first items index whose contact email equals the given one exactly
     * (case-sensitive), or -1 when none matches.
     */
    private int getContactIndex(ContactVO contact) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            ContactVO contactShared = ItemHelper.getContact(items.get(i));
            if (contactShared != null && contactShared.email != null && contactShared.email.equals(contact.email)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void save() {
        // No loaded share means the screen was opened for a pin node or a shared-objects list, so
        // changes are sent through PinShareSave instead of controller.setPermissions.
        if (bundle.getShare() == null) {
            SharePO simplePO = createShareVOFromPermissions();

            if (simplePO != null) {
                simplePO.shareObjectId = mShareObjectId;
                simplePO.shareType = mShareType;

                Bundle bundle = activity.getIntent().getExtras();
                if (bundle != null) {
                    ArrayList<SharedObjectVO> sharedObjects = bundle.getParcelableArrayList("shared_objects");

                    // nothing was shared before and nothing is shared now
                    if (simplePO.users.length == 0 && (sharedObjects == null || sharedObjects.size() == 0)) {
                        activity.finish();
                        return;
                    }
                }

                // finish() runs only from the task's completion callback, after PinShareSave
                // reports completion.
                new PinShareSave(simplePO, new PinShareSave.Listener() {
                    @Override
                    public void onComplete(String sharingDbid) {
                        SharedMediator.this.finish();
                    }
                }).execute();
            }
        } else {
            // savePermissions comes from the superclass; a false result keeps the screen open and
            // nothing is sent to the controller.
            if (savePermissions()) {
                ShareVO share = bundle.getShare();
                if (share != null) {
                    controller.setPermissions(share);
                    finish();
                }
            }
        }
    }

    private void finish() {
        Intent output = new Intent();
        String contacts = "";
        // Builds the list as ", a, b", then deleteCharAt(0) drops the leading comma and trim drops
        // the space, giving "a, b". An empty map returns an empty string.
        if (permissions != null && permissions.size() > 0) {
            StringBuilder buffer = new StringBuilder();
            for (String key : permissions.keySet()) {
                buffer.append(", ").append(key);
            }
            contacts = buffer.deleteCharAt(0).toString().trim();
        }
        output.putExtra(BUNDLE_CONTACTS, contacts);
        activity.setResult(Activity.RESULT_OK, output);
        activity.finish();
        // Rebuilds a SharePO only to choose the toast. Zero users shows the cancel message;
        // anything else, including a null PO, shows success. clearAll then resets all state.
        SharePO simplePO = createShareVOFromPermissions();
        if (simplePO != null && simplePO.users.length == 0) {
            Toast.makeText(context,
                    R.string.notification_item_cancel_for_sharing, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context,
                    R.string.notification_item_shared_successfully, Toast.LENGTH_LONG).show();
        }
        clearAll();
    }

    /**
     * Adds contacts from a comma-separated email string. newContacts maps an email to a display
     * name for contacts that do not exist yet.
     */
    public void createContact(String emails_str, HashMap<String, String> newContacts) { // from list of CSV tokens
        if (emails_str != null && emails_str.length() != 0) {
            emails_str.trim();
            if (emails_str.endsWith(",")) {
                emails_str = emails_str.substring(0, emails_str.length() - 1);
            }
            String[] emails = CommonHelper.strToArray(emails_str);
            ArrayList<Cont> conts = new ArrayList<>();
            ArrayList<ContactVO> contacts = bundle.getContactsShared();
            ArrayList<ContactVO> contactsAll = controller.getContacts();
            // Rebuilds items from the bundle's shared contacts so new rows are appended to the
            // current list.
            initItems(contacts);
            Cont cont;
            for (int i = 0; i < emails.length; i++) {
                cont = new Cont();
                String mail = emails[i].trim();
                cont.email = mail;
                if (newContacts.containsKey(mail)) {
                    cont.name = newContacts.get(mail);
                }
                // One invalid address aborts the whole call with a toast. Nothing is added,
                // because additions happen only in the second loop.
                if (!OpusHelper.checkCorrectEmail(mail)) {
                    Toast.makeText(context, R.string.notification_email_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // The user's own address triggers a toast and is skipped; it is never put into
                // conts.
                if (OpusHelper.isMy(mail)) {
                    Toast.makeText(context, R.string.notification_share_itselfis_error, Toast.LENGTH_LONG).show();
                    cont.isDuplicate = true;
                    continue;
                }
                for (ContactVO contact : contacts) {
                    if (contact != null && mail.equalsIgnoreCase(contact.email)) {
                        cont.isShared = true;
                        break;
                    }
                }
                for (ContactVO contact : contactsAll) {
                    if (contact != null && mail.equalsIgnoreCase(contact.email)) {
                        cont.isExist = true;
                        break;
                    }
                }
                for (Cont item : conts) {
                    if (mail.equalsIgnoreCase(item.email)) {
                        cont.isDuplicate = true;
                        break;
                    }
                }
                conts.add(cont);
            }
            for (Cont c : conts) {
                // First makes sure a stored contact exists for each new, non-duplicate email, then
                // reads it back so the shared list holds the controller's instance.
                if (!c.isExist && !c.isDuplicate) {
                    ContactVO contact = new ContactVO();
                    contact.email = c.email;
                    contact.name = c.name;
                    controller.addContact(contact);
                    contactsAll.add(contact);
                }
                ContactVO contact = controller.getContactByEmail(c.email);
                // Only emails not already shared get a permission and a row; existing shared
                // contacts keep their current permissions.
                if (!c.isShared && !c.isDuplicate) {
                    contacts.add(contact);
                    addPermission(contact);
                    items.add(new ContactItem(contact));
                }
            }
            bundle.setPermissions(permissions);
            // Clears the bundle's picker contact list now that the chosen emails have been
            // applied.
            bundle.setContacts(new ArrayList<ContactVO>());
            initListAdapter();
        }
    }

    public void createContacts(ArrayList<ContactVO> newContacts) {

    }

    /**
     * Applies a time-to-live result to the selected contact's permission: the TTL-plus flag, the
     * end date and the mirror storage id all come from value. The list is redrawn even when value
     * is null.
     */
    public void takeActionAlertMenu(int action, TTLPlusVO value) {
        switch (action) {
            case R.id.action_share_time_to_live:
            case R.id.action_share_time_to_live_plus:
            case R.id.action_shared_time_to_live_add: {
                if (value != null) {
                    ContactVO c = ItemHelper.getContact(bundle.getSelectedItem());
                    if (c != null && permissions != null) {
                        if (permissions.containsKey(c.email)) {
                            permissions.get(c.email).isTTLPlusEnable = value.isTTLPlusEnable();
                            permissions.get(c.email).ttlDate = value.endDate;
                            permissions.get(c.email).mirror_storage_id = value.storage_id;
                        }
                    }
                }
                initListAdapter();
            }
            break;
        }
    }

    @Override
    public void takeActionAlertMenu(int action, String value) {
        switch (action) {
            case R.id.opusstorage_shared_list_remove_all_button:
            case RequestCode.ACTION_UNSHARE: {
                deleteShareAll();
            }
            break;
            case R.id.action_share_time_to_live:
            case R.id.action_share_time_to_live_plus:
            case R.id.action_shared_time_to_live_add: {
                if (value != null) {
                    ContactVO c = ItemHelper.getContact(bundle.getSelectedItem());
                    if (c != null && permissions != null) {
                        if (permissions.containsKey(c.email)) {
                            // A plain date string clears TTL-plus and the mirror storage id,
                            // unlike the TTLPlusVO overload above.
                            permissions.get(c.email).ttlDate = value;
                            permissions.get(c.email).isTTLPlusEnable = false;
                            permissions.get(c.email).mirror_storage_id = "";
                        }
                    }
                }
                initListAdapter();
            }
            break;
            case R.id.action_shared_add_custom_message:
            case R.id.action_shared_edit_custom_message: {
                if (value != null) {
                    ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
                    if (contact != null && permissions != null) {
                        if (permissions.containsKey(contact.email)) {
                            permissions.get(contact.email).message = value;
                        }
                    }
                }
                // A message change only needs a redraw, not a rebuilt adapter.
                view.notifyData();
            }
            break;
            case R.id.action_shared_share_delete: {
                ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
                // Deletes only when the selected contact is in the bundle's shared list; contains
                // relies on ContactVO equality.
                if (bundle.getContactsShared().contains(contact)) {
                    deleteShare();
                }
            }
            break;
        }
        super.takeActionAlertMenu(action, value);
    }

    @Override
    public void takeActionMenu(int id) {
        switch (id) {
            case R.id.action_shared_share_delete: {
                ContactVO contact = ItemHelper.getContact(bundle.getSelectedItem());
                if (bundle.getContactsShared().contains(contact)) {
                    deleteShare();
                }
            }
            break;
            default: {
                // For the four private-sharing and download toggles the menu is shown again with
                // the updated permission; every other id stops after the superclass handles it.
                super.takeActionMenu(id);
                // re-open the menu after toggling private sharing or download
                if (id != R.id.action_shared_private_sharing_active
                        && id != R.id.action_shared_private_sharing_passive
                        && id != R.id.action_shared_download_active
                        && id != R.id.action_shared_download_passive) {
                    break;
                }
                ContactItem item = ItemHelper.getContactItem(bundle.getSelectedItem());
                if (menu != null && item != null) {
                    if (mShareObjectId != null && mShareObjectId.length() > 0) {
                        menu.show(R.menu.action_contact_shared_node_menu, item, permissions.get(item.email));
                    } else {
                        menu.show(R.menu.action_contact_shared_menu, item, permissions.get(item.email));
                    }
                }
            }
            break;
        }
    }

    /**
     * Ignores -1, the not-found result of getContactIndex.
     */
    private void removeContact(int index) {
        if (index > -1) {
            items.remove(index);
        }
    }

    /**
     * Marks each contact new unless its email was in the original share, then sorts by name and
     * moves new contacts first. Collections.sort is stable, so name order holds within each group.
     * items is rebuilt in this final order.
     */
    private ArrayList<ContactVO> checkedNewShare(ArrayList<ContactVO> contacts) {
        ArrayList<String> usersShared = bundle.getUsersShared();
        Collections.sort(contacts, new ContactNameComparator());
        for (ContactVO contact : contacts) {
            contact.isNewShared = true;
            if (usersShared.contains(contact.email)) {
                contact.isNewShared = false;
            }
        }
        Collections.sort(contacts, new ContactNewComparator());
        initItems(contacts);

        return contacts;
    }

    /**
     * Per-email flags used while createContact classifies input: already shared, already stored,
     * or repeated or own address.
     */
    private class Cont {
        public String email;
        public String name = "";
        public boolean isShared = false;
        public boolean isExist = false;
        public boolean isDuplicate = false;
    }

    private class ContactNewComparator implements Comparator<ContactVO> {
        @Override
        public int compare(ContactVO cont1, ContactVO cont2) {
            // Arguments are reversed, so true sorts before false and newly shared contacts come
            // first.
            return cont2.isNewShared.compareTo(cont1.isNewShared);
        }
    }
}
