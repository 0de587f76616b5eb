/*
 * Base contacts page: with no contact open it lists every contact with its unseen count, and
 * opening one makes that contact's email the owner email reported to the inherited page. openItem
 * records the contact and hands the item to the IContactListener, while back and load clear it
 * again. Subclasses replace loadContacts to change what is listed.
 */
package com.meltavex.storage.view.mediators;

import android.content.Intent;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.po.SearchPO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.menu.ActionSortType;
import com.meltavex.storage.view.pages.IContactListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsMediator extends PageMediator {

    protected ArrayList<ContactVO> mContacts;

    protected HashMap<String, Integer> mUnseenCounts;

    private ContactVO mOpenedContact;

    private IContactListener mContactListener;

    public ContactsMediator(DashboardPager page) {
        super(page);
    }

    @Override
    public int getPageType() {
        return 4;
    }

    @Override
    public ContactVO getOpenedContact(){
        return mOpenedContact;
    }

    public boolean isOpenedContact() {
        return mOpenedContact != null;
    }

    @Override
    public void initTitle(){
        mTitleId = R.string.contacts;
    }

    public void setContactListener(IContactListener iContactListener) {
        this.mContactListener = iContactListener;
    }

    /**
     * Returns false after closing an opened contact and true when none was open, so the caller can
     * tell whether back was handled.
     */
    @Override
    public boolean back() {
        if (isOpenedContact()) {

            mItems.clear();
            openedContactClear();
        }else {

            return true;
        }

        return false;
    }

    public boolean isContacts(){
        return true;
    }

    @Override
    public String getOwnerEmail() {
        if (isOpenedContact()) {
            return mOpenedContact.email;
        } else {
            return super.getOwnerEmail();
        }
    }

    /**
     * Inside a contact the inherited sort applies; the contact list itself always sets the shared
     * ActionSortType to 0.
     */
    @Override
    public void setSortType() {
        if (isOpenedContact()) {
           super.setSortType();
       } else {
           ActionSortType.getInstance().setType(0);
       }
    }

    @Override
    public ArrayList<AppItem> load() {
        // Each load drops the opened contact first, so a reload returns to the list.
        openedContactClear();
        return loadContacts();
    }

    @Override
    public void clearAll() {
        super.clearAll();

        mContacts = new ArrayList<ContactVO>();

        mOpenedContact = null;
        mUnseenCounts = new HashMap<String, Integer>();
    }

    @Override
    public void openItem(AppItem item) {
        // Items that are not contacts, or whose contact resolves to null, are ignored; the
        // listener is optional.
        if (ItemHelper.isContact(item)) {
            final ContactVO contact = ItemHelper.getContact(item);
            if (contact != null) {
                this.mOpenedContact = contact;
                mFoldersMediator.clearFolders(mStartPO != null);
                if (mContactListener != null) {
                    mContactListener.openContact((ContactItem) item);
                }
            }
        }
    }

    @Override
    public void search(String query) {
        Intent intent = getSearchIntent(query);
        intent.putExtra(SearchPO.SEARCH_TYPE, SearchPO.SEARCH_TYPE_CONTACTS);
        startSearch(intent);
    }

    @Override
    protected boolean isRoot() {
        return false;
    }

    protected void openedContactClear() {
        mOpenedContact = null;
    }

    protected ArrayList<AppItem> loadContacts() {
        final ArrayList<AppItem> result = new ArrayList<AppItem>();

        mContacts = mController.getContacts();

        // When the list is empty the previous map is kept, which has no effect because the loop
        // adds nothing.
        if (mContacts != null && mContacts.size() > 0) {
            mUnseenCounts = mController.getUnseenCount();
        }

        for (ContactVO item : mContacts) {
            // A contact whose email is missing from the map gets a null count.
            result.add(new ContactItem(item, mUnseenCounts.get(item.email)));
        }

        return result;
    }
}
