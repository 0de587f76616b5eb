/*
 * Extends the contacts page with views chosen by mContactType: all contacts, a group index listing
 * the quick list and each contact group, and the members of one group or of the quick list.
 * openItem and back move between these views by changing the type, the opened group and the
 * quick-list flag, then restart the loader. loadContacts reads that state through
 * initContactsByType to pick which controller query runs. Group creation and renaming are checked
 * against the cached group list.
 */
package com.meltavex.storage.view.mediators;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsAllMediator extends ContactsMediator {

    private ArrayList<ContactsGroupVO> mGroups;

    private ContactsGroupVO mOpenedContactsGroup;

    private boolean mIsOpenedQuickList = false;

    // 1 = all contacts, 2 = groups, 3 = quick list
    private int mContactType = -1;

    public ContactsAllMediator(DashboardPager page) {
        super(page);
    }

    public void setGroup(ContactsGroupVO group) {
        // A null group clears the opened group but leaves mContactType as it was; setIsQuickList
        // works the same way for false.
        this.mOpenedContactsGroup = group;
        if (mOpenedContactsGroup != null) {
            mContactType = 2;
        }
    }

    public void setIsQuickList(boolean isQuickList) {
        this.mIsOpenedQuickList = isQuickList;
        if (mIsOpenedQuickList) {
            mContactType = 3;
        }
    }

    @Override
    public int getPageType() {
        return 4;
    }

    /**
     * Unwinds one level per call: anything opened inside a contact, folder or list goes to the
     * superclass first, then an opened group closes back to the group index, then the quick list
     * returns to the group index; true is returned only when none of these is open.
     */
    @Override
    public boolean back() {
        if (mPinMediator.isOpenedHost() || mPinMediator.isOpenedFolder()
                || mFoldersMediator.isOpenedFolder()
                || mListMediator.isOpenedList()
                || isOpenedContact()) {

            super.back();

        } else if (getOpenedContactsGroup() != null) {

            mItems.clear();
            setOpenedContactsGroup(null);
            startLoader();

        } else if (mIsOpenedQuickList) {

            setContactType(2);
            mIsOpenedQuickList = false;

            mItems.clear();
            startLoader();

        } else {

            return true;
        }

        return false;
    }

    @Override
    public String getParent() {
        String result = super.getParent();
        if (result != null) {
            return result;
        }

        if (isGroup()) {

            ContactsGroupVO group = getOpenedContactsGroup();
            if (group != null) {
                return group.name;
            }
        }

        return null;
    }

    @Override
    protected String getOpeningItemName() {
        String result = super.getOpeningItemName();
        if (result != null) {
            return result;
        }

        if (mIsOpenedQuickList) {

            result = mPager.getString(R.string.quick_list);

        } else if (isGroup()) {

            ContactsGroupVO group = getOpenedContactsGroup();
            if (group != null) {
                result = group.name;
            } else {
                // In the group index with no group open, the title falls back to the generic
                // groups label.
                result = mPager.getString(R.string.contacts_selector_groups);
            }

        } else {

            result = null;
        }

        return result;
    }

    public boolean isOpenedQuickList() {
        return mIsOpenedQuickList;
    }

    public boolean isGroup() {
        return mContactType == 2;
    }

    public boolean isOpenedGroup() {
        return mOpenedContactsGroup != null;
    }

    public boolean canAddGroup() {
        // True only on the group index itself, not inside a group or the quick list.
        return isGroup() && !isOpenedQuickList() && !isOpenedGroup();
    }

    public ContactsGroupVO getOpenedContactsGroup() {
        return mOpenedContactsGroup;
    }

    protected void openContactsGroup(ContactsGroupVO item) {
        setOpenedContactsGroup(item);
        setKeepListPosition(false);
        startLoader();
    }

    private void setOpenedContactsGroup(ContactsGroupVO item) {
        mOpenedContactsGroup = item;
    }

    public void setContactType(int type) {
        clearAll();
        this.mContactType = type;
        startLoader();
    }

    @Override
    public void clearAll() {
        super.clearAll();

        mGroups = new ArrayList<ContactsGroupVO>();

        mOpenedContactsGroup = null;
    }

    public void createContactGroup(String name) {
        final ArrayList<ContactsGroupVO> groups;
        // After clearAll mGroups is an empty list rather than null, so the controller is queried
        // only before the first clearAll; the name check and the append both use whichever list
        // was picked.
        if (mGroups != null) {
            groups = mGroups;
        } else {
            groups = mController.getContactGroups(null);
        }

        // A name that OpusHelper reports as existing adds nothing, but the loader is still
        // restarted.
        if (!OpusHelper.isContactsGroupExist(mPager, name, groups)) {
            ContactsGroupVO group = new ContactsGroupVO();
            group.name = name;
            groups.add(group);
            mController.addContactGroup(group);
        }

        startLoader();
    }

    public void editContactGroup(AppItem item, String name) {
        if (item != null) {
            // Renames the group object in place and passes it to the controller; unlike
            // createContactGroup it does not restart the loader.
            if (!OpusHelper.isContactsGroupExist(mPager, name, mGroups)) {
                ContactsGroupVO group = ItemHelper.getContactGroup(item);
                if (group != null) {
                    group.name = name;
                    mController.editContactGroup(group);
                }
            }
        }
    }

    @Override
    public void openItem(AppItem item) {
        ContactsGroupVO group = ItemHelper.getContactGroup(item);
        if (group != null) {

            openContactsGroup(group);

        } else if (item.getType() == 82) { // quick list entry

            mIsOpenedQuickList = true;
            setContactType(3);
            setKeepListPosition(false);
            startLoader();

        } else { // CONTACT

            // The ContactItem is tagged with the open group and the quick-list flag before the
            // superclass records the opened contact and notifies the listener.
            if (ItemHelper.isContact(item)) {
                ((ContactItem) item).setGroup(this.mOpenedContactsGroup);
                ((ContactItem) item).setIsFromQuickList(mIsOpenedQuickList);
            }
            super.openItem(item);
        }
    }

    @Override
    protected ArrayList<AppItem> loadContacts() {
        ArrayList<AppItem> result = new ArrayList<AppItem>();

        initContactsByType();

        if (mContacts != null && mContacts.size() > 0) {
            // Unseen counts here come from each contact's cnt_unseen_sharedbycontact, so the map
            // is only reset, not filled.
            mUnseenCounts = new HashMap<String, Integer>();
        }

        if (mContactType == 2 && mOpenedContactsGroup == null) {

            int numberOfQuickListContacts = mController.getNumberOfContactsQuickList();
            // 82 = quick list entry, 83 = placeholder when there are no groups
            result.add(new ContactGroupItem(numberOfQuickListContacts, 82));
            for (ContactsGroupVO group : mGroups) {
                result.add(new ContactGroupItem(group));
            }
            // Only the quick-list entry was added, meaning no groups exist, so a placeholder
            // follows: no groups gives two items, three groups give four.
            if (result.size() == 1) {
                result.add(new ContactGroupItem(0, 83));
            }
        } else {
            // Reached for all contacts, the quick list and an opened group, with mContacts filled
            // by initContactsByType for the current type.
            for (ContactVO contact : mContacts) {
                result.add(new ContactItem(contact, contact.cnt_unseen_sharedbycontact));
            }
        }

        return result;
    }

    private void initContactsByType() {
        // In the group index only mGroups is refreshed and mContacts keeps its previous contents;
        // -1, 1 and any other value fall to the default branch.
        switch (mContactType) {
            case 3:
                initQuikList();
                break;
            case 2:
                if (mOpenedContactsGroup != null) {
                    mContacts = mController.getContactsByGroup(mOpenedContactsGroup.dbid);
                } else {
                    mGroups = mController.getContactGroups(null);
                }
                break;
            default:
                mContacts = mController.getContacts();
                break;
        }
    }

    private void initQuikList() {
        mContacts = mController.getContactsQuickList();
    }
}
