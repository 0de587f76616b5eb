package com.meltavex.storage.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.OpusAsyncTask;
import com.meltavex.storage.fragment.FullListTabFragment;
import com.meltavex.storage.fragment.GroupsTabFragment;
import com.meltavex.storage.fragment.QuickListTabFragment;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.adapters.ContactGroupAdapter;
import com.meltavex.storage.view.adapters.ContactShareAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.mediators.ContactTabMediator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Contact picker for sharing, with tabs for the full contact list, the quick list and the
 * groups. The selected contacts and groups become the shares of the sharing bundle.
 */
public class OpusContactTabActivity extends OpusContentList {

    private static final int[] TAB_TITLES = {R.string.full_list, R.string.quick_list, R.string.contacts};

    public ArrayList<AppItem> items = new ArrayList<>();
    public ArrayList<ContactVO> mContactsShared = new ArrayList<>();
    public ArrayList<AppItem> mFullListItems = new ArrayList<>();
    public ArrayList<AppItem> mQuickListItems = new ArrayList<>();
    public ArrayList<AppItem> mGroupListItems = new ArrayList<>();

    protected ExpandableListView mContentList;
    protected Button mSelectButton;
    private final ArrayList<ExpandableListView> mContentLists = new ArrayList<>();

    private final ContactShareAdapter.Listener mChangeQuickListListener = new ContactShareAdapter.Listener() {
        @Override
        public void changeQuickList(AppItem item, boolean isQuick) {
            ContactItem contactItem = (ContactItem) item;
            // The stored contact's flag is toggled in the background; the tab lists follow at once.
            new OpusAsyncTask(OpusAsyncTask.ACTION_QUICK_LIST).execute(contactItem.email);
            contactItem.contact.setQuickListed(isQuick);
            if (isQuick && !mQuickListItems.contains(item)) {
                mQuickListItems.add(item);
                Collections.sort(mQuickListItems);
            } else if (!isQuick) {
                mQuickListItems.remove(item);
            }
            notifyData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opus_contact_tab_activity);

        mSelectButton = (Button) findViewById(R.id.opus_contact_tab_select);
        mSelectButton.setOnClickListener(v -> setOK());
        findViewById(R.id.opus_contact_tab_cancel).setOnClickListener(v -> finish());
    }

    /**
     * The lists are built once the subclass has finished onCreate, so the state it reads there is
     * in place; the tabs are attached afterwards and show these lists.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((ContactTabMediator) mediator).getBundle();
        mContactsShared.addAll(OpusStorageBundle.getInstance().getContactsShared());
        initList();

        ViewPager pager = (ViewPager) findViewById(R.id.opus_contact_tab_pager);
        pager.setOffscreenPageLimit(TAB_TITLES.length);
        pager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        TabLayout tabs = (TabLayout) findViewById(R.id.opus_contact_tab_layout);
        tabs.setupWithViewPager(pager);
        // "list_type": 1 = quick list, 2 = groups, anything else = full list.
        int listType = getIntent().getIntExtra("list_type", 0);
        pager.setCurrentItem(listType == 1 || listType == 2 ? listType : 0);
        updateSelectButton();
    }

    @Override
    protected void initMediator() {
        mediator = new ContactTabMediator(this);
    }

    /**
     * Builds the three lists from the stored contacts and groups; contacts already shared start
     * out selected.
     */
    protected void initList() {
        ArrayList<ContactVO> contacts = controller.getContacts();
        ArrayList<ContactsGroupVO> groups = controller.getContactGroups(null);

        items.clear();
        mFullListItems.clear();
        mQuickListItems.clear();

        for (ContactVO contact : contacts) {
            ContactItem item = new ContactItem(contact);
            if (isShared(contact)) {
                item.isOldShare = true;
                item.isSelected = true;
            }
            mFullListItems.add(item);
            if (contact.isQuickListed()) {
                mQuickListItems.add(item);
            }
        }
        mGroupListItems = initGroupItems(groups);

        Collections.sort(mFullListItems);
        Collections.sort(mQuickListItems);
        Collections.sort(mGroupListItems);

        items = mFullListItems;
    }

    private boolean isShared(ContactVO contact) {
        for (ContactVO shared : mContactsShared) {
            if (shared.email != null && shared.email.equals(contact.email)) {
                return true;
            }
        }
        return false;
    }

    protected ArrayList<AppItem> initGroupItems(ArrayList<ContactsGroupVO> groups) {
        ArrayList<AppItem> groupItems = new ArrayList<>();
        if (groups != null) {
            for (ContactsGroupVO group : groups) {
                groupItems.add(new ContactGroupItem(group));
            }
        }
        return groupItems;
    }

    /**
     * Hands the chosen contacts and groups to the mediator, which turns them into shares of the
     * sharing bundle.
     */
    protected void setOK() {
        ContactTabMediator tabMediator = (ContactTabMediator) mediator;
        tabMediator.setFullList(mFullListItems);
        tabMediator.setQuickList(mQuickListItems);
        tabMediator.setGroupList(mGroupListItems);
        tabMediator.setListType(0);
        tabMediator.addShare();
        setResult(RESULT_OK);
        finish();
    }

    public void setContentList(ExpandableListView listView) {
        mContentList = listView;
        mContentLists.add(listView);
    }

    /**
     * Toggles the selection of a group and returns its new state.
     */
    public boolean groupClick(int position) {
        if (position < 0 || position >= mGroupListItems.size()) {
            return false;
        }
        AppItem item = mGroupListItems.get(position);
        item.isSelected = !item.isSelected;
        notifyData();
        return item.isSelected;
    }

    public void expandGroup(int groupPos, boolean isExpanded) {
        for (ExpandableListView listView : mContentLists) {
            if (listView.getExpandableListAdapter() instanceof ContactGroupAdapter) {
                if (isExpanded) {
                    listView.collapseGroup(groupPos);
                } else {
                    listView.expandGroup(groupPos);
                }
            }
        }
    }

    public void updateSelectButton() {
        if (mSelectButton == null) {
            return;
        }
        int count = 0;
        for (AppItem item : mFullListItems) {
            if (item.isSelected) count++;
        }
        for (AppItem item : mGroupListItems) {
            if (item.isSelected) count++;
        }
        mSelectButton.setText(count > 0 ? getString(R.string.select) + " (" + count + ")" : getString(R.string.select));
    }

    public ContactShareAdapter.Listener getChangeQuickListListener() {
        return mChangeQuickListListener;
    }

    @Override
    public void notifyData() {
        super.notifyData();
        for (ExpandableListView listView : mContentLists) {
            if (listView.getExpandableListAdapter() instanceof android.widget.BaseExpandableListAdapter) {
                ((android.widget.BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
            }
        }
        updateSelectButton();
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return new QuickListTabFragment();
                case 2:
                    return new GroupsTabFragment();
                default:
                    return new FullListTabFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }
    }
}
