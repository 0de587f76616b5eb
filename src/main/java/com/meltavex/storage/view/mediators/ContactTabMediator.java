/*
 * Keeps a share's contact list in step with its permission map while contacts are picked from a
 * full list, a quick list or groups. getBundle copies both collections out of the bundle and
 * setListType points the inherited items field at one of the three lists. addShare applies the
 * selections, writes both collections back with setBundle, and then empties the shown list and the
 * permission map, so getBundle must run again before the next round of edits.
 */
package com.meltavex.storage.view.mediators;

import android.widget.Toast;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.OpusContentList;
import com.meltavex.storage.view.adapters.items.AppItem;

import java.util.ArrayList;

public class ContactTabMediator extends SharingMediator {

    private ArrayList<ContactVO> mContactsShared = new ArrayList<ContactVO>();

    private ArrayList<AppItem> mFullListItems = new ArrayList<AppItem>();

    private ArrayList<AppItem> mQuickListItems = new ArrayList<AppItem>();

    private ArrayList<AppItem> mGroupListItems = new ArrayList<AppItem>();

    public ContactTabMediator(OpusContentList page) {
        super(page);
    }

    public void getBundle() {
        permissions.clear();
        permissions.putAll(bundle.getPermissions());

        mContactsShared.clear();
        mContactsShared.addAll(bundle.getContactsShared());
    }

    @Override
    public void setBundle() {
        bundle.setContactsShared(mContactsShared);
        bundle.setPermissions(permissions);
    }

    // 1 = quick list, 2 = groups, anything else = full list
    public void setListType(int listType) {
        this.listType = listType;
        // items becomes a reference to the chosen list, not a copy, so a later setFullList,
        // setQuickList or setGroupList call leaves items unchanged until setListType runs again.
        if (listType == 1) {
            items =  mQuickListItems;
        } else if (listType == 2) {
            items =  mGroupListItems;
        } else {
            items =  mFullListItems;
        }
    }

    public void setFullList(ArrayList<AppItem> items) {
        this.mFullListItems = items;
    }

    public void setQuickList(ArrayList<AppItem> items) {
        this.mQuickListItems = items;
    }

    public void setGroupList(ArrayList<AppItem> items) {
        this.mGroupListItems = items;
    }

    public void addShare() {
        for (AppItem item : mFullListItems) {
            shareItem(item);
        }
        for (AppItem groupItem : mGroupListItems) {
            ContactsGroupVO group = ItemHelper.getContactGroup(groupItem);
            if (group != null) {
                // A selected group grants every contact the controller returns for its dbid; an
                // unselected group changes nothing and removes no permission.
                if (groupItem.isSelected) {
                    ArrayList<ContactVO> contacts = controller.getContactsByGroup(group.dbid);
                    for (ContactVO contact : contacts) {
                        addPermission(contact);
                        setShared(contact);
                    }
                }
            }
        }
        setBundle();
        // Clears whichever list setListType last chose, in place, because items shares that list.
        items.clear();
        permissions.clear();
    }

    /**
     * Linear search by email; null entries and entries without an email are skipped, and -1 means
     * no match, including when contact.email is null.
     */
    private int getContactShareIndex(ContactVO contact) {
        int index = -1;
        for (int i = 0; i < mContactsShared.size(); i++) {
            ContactVO item = mContactsShared.get(i);
            if (item != null && item.email != null && item.email.equals(contact.email)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void shareItem(AppItem appItem) {
        final ContactVO contact = ItemHelper.getContact(appItem);
        if (contact == null) {
            return;
        }
        boolean isCheck = appItem.isSelected;

        // Checking one's own address shows an error toast and leaves permissions and the shared
        // list untouched; unchecking it still goes through removePermission.
        if (OpusHelper.isMy(contact.email) && isCheck) {
            Toast.makeText(context, R.string.notification_share_itselfis_error, Toast.LENGTH_LONG).show();
        } else {
            if (isCheck) {
                addPermission(contact);

            } else {
                removePermission(contact);

            }
            setShared(contact);
        }
    }

    /**
     * The permission map, keyed by email, decides membership: a contact with a permission but no
     * list entry is appended, one with an entry but no permission is removed, otherwise the list
     * stays as is.
     */
    private void setShared(final ContactVO contact) {
        final boolean isShared = permissions.containsKey(contact.email);
        int contactIndex = getContactShareIndex(contact);
        if (!isShared && contactIndex > -1) {
            mContactsShared.remove(contactIndex);
        }
        if (isShared && contactIndex == -1) {
            mContactsShared.add(contact);
        }
    }
}
