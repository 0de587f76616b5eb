package com.meltavex.storage.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.common.account.UserAccountManager;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.Constant;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.SharedPreferencesHelper;
import com.meltavex.storage.helpers.ViewTypeHelper;
import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.TTLPlusVO;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.dialogs.DialogBuilder;
import com.meltavex.storage.view.menu.MenuMediator;
import com.meltavex.storage.view.pages.ContactContentPage;
import com.meltavex.storage.view.pages.ContactsPage;
import com.meltavex.storage.view.pages.IContactListener;
import com.meltavex.storage.view.pages.IPageListener;
import com.meltavex.storage.view.pages.ListPage;
import com.meltavex.storage.view.pages.OnDevicePage;
import com.meltavex.storage2.presentation.view.dialog.CheckPurchaseDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDriveDialog;
import com.meltavex.storage2.presentation.view.dialog.ConnectToDropboxDialog;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The older dashboard: a tabbed pager of DashboardPage fragments (my cloud, lists, on device,
 * contacts) with a toolbar title and progress bar that the pages drive, and the analytics scope
 * the pages log under. An opened contact takes the contacts tab, with its shared-state tabs above.
 */
public class DashboardPager extends DashBoardBaseActivity implements IPageListener, IMenuView, IObservable, IContactListener {

    private static final int[] PAGE_TYPES = {2, 3, 1, 4};
    private static final int[] PAGE_TITLES = {R.string.my_cloud, R.string.lists, R.string.queued, R.string.contacts};

    @Inject
    UserInteractor mUserInteractor;
    @Inject
    TackServiceFacade mTackServiceFacade;
    @Inject
    SharedPreferencesHelper mPreferencesHelper;
    @Inject
    DropboxAuthHelper mDropboxAuthHelper;
    @Inject
    GoogleDriveAuthHelper mGoogleDriveAuthHelper;
    @Inject
    FileStorageManager mFileStorageManager;
    @Inject
    ServerConfig mServerConfig;
    @Inject
    UserAccountManager mUserAccountManager;

    public AnalyticsScopeVO mScopeVO = new AnalyticsScopeVO();

    private Toolbar mToolbar;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private ProgressBar mProgressBar;
    private DrawerLayout mDrawerLayout;
    private final DashboardPage[] mPages = new DashboardPage[PAGE_TYPES.length];
    private FilesContentObserver mContentObserver;
    private ContactItem mOpenedContact;
    private final TabLayout.OnTabSelectedListener mSharedStateListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            DashboardPage page = getCurrentPage();
            if (page instanceof ContactContentPage) {
                ((ContactContentPage) page).setSharedState(tab.getPosition() == 0
                        ? Constant.STATE_SHARED_TO_ME : Constant.STATE_SHARED_BY_ME);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.get(this).appComponent().inject(this);
        setContentView(R.layout.dashboard_pager);

        mToolbar = (Toolbar) findViewById(R.id.dashboard_pager_toolbar);
        setSupportActionBar(mToolbar);
        mTabs = (TabLayout) findViewById(R.id.dashboard_pager_tabs);
        mProgressBar = (ProgressBar) findViewById(R.id.dashboard_pager_progress);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dashboard_pager_drawer);
        mViewPager = (ViewPager) findViewById(R.id.dashboard_pager_view_pager);
        mViewPager.setOffscreenPageLimit(PAGE_TYPES.length);
        mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AnalyticsScope.getInstance().setTabIndex(position);
                DashboardPage page = mPages[position];
                if (page != null && page.isInit()) {
                    updateTitle(page.getTitle());
                    page.updateTabs();
                }
                supportInvalidateOptionsMenu();
            }
        });
        mTabs.setupWithViewPager(mViewPager);
        getRetainedFragment();
        mContentObserver = new FilesContentObserver(new Handler());
        mContentObserver.setView(this);
        getContentResolver().registerContentObserver(FileDBMetaData.FOLDER_URI, false, mContentObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(mContentObserver);
        super.onDestroy();
    }

    // IObservable ---------------------------------------------------------------------------------
    @Override
    public void dataChanged() {
        notifyData();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        DashboardPage page = getCurrentPage();
        if (page == null || page.back()) {
            super.onBackPressed();
        }
    }

    public DashboardPage getCurrentPage() {
        return mViewPager == null ? null : mPages[mViewPager.getCurrentItem()];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_pager_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        DashboardPage page = getCurrentPage();
        if (page != null) {
            page.prepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The toolbar's menu acts on the page in front: search, refresh, paste, a new folder, the list
     * or grid view, the on-device or all files tab, the SD card grant, and adding Dropbox or Drive.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DashboardPage page = getCurrentPage();
        int id = item.getItemId();
        if (page == null || !page.isInit()) {
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.action_search) {
            page.search(null);
        } else if (id == R.id.pager_menu_refresh) {
            refresh(this::notifyData);
        } else if (id == R.id.pager_menu_paste) {
            page.paste();
        } else if (id == R.id.pager_menu_create_folder) {
            DialogBuilder.showCreateFolderDialog(this, R.id.pager_menu_create_folder, "");
        } else if (id == R.id.pager_menu_detailed || id == R.id.pager_menu_dashboard) {
            ViewTypeHelper.getInstance().setType(id == R.id.pager_menu_dashboard
                    ? ViewTypeHelper.VIEW_TYPE_GRID : ViewTypeHelper.VIEW_TYPE_LIST);
            ViewTypeHelper.getInstance().writeType(this);
            supportInvalidateOptionsMenu();
        } else if (id == R.id.pager_menu_show_ondevice_files || id == R.id.pager_menu_show_all_files) {
            mViewPager.setCurrentItem(id == R.id.pager_menu_show_ondevice_files ? 2 : 0);
        } else if (id == R.id.pager_menu_show_grant_sdcard_permission_dialog) {
            DialogBuilder.showGrantSdCardPermissionDialog(this);
        } else if (id == R.id.pager_menu_dropbox_add) {
            // As the Home drawer's add rows: the connect dialog if the plan has the service,
            // otherwise the upgrade offer.
            if (controller.isDropboxAvailable()) {
                ConnectToDropboxDialog.show(this);
            } else {
                CheckPurchaseDialog.show(this, CheckPurchaseDialog.FEATURE.CLOUD);
            }
        } else if (id == R.id.pager_menu_google_drive_add) {
            if (controller.isGoogleDriveAvailable()) {
                ConnectToDriveDialog.show(this);
            } else {
                CheckPurchaseDialog.show(this, CheckPurchaseDialog.FEATURE.CLOUD);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * A Google sign-in started from the add item mounts the Drive account on the page in front; a
     * folder picked for request 24 takes the page's selected item there, as the viewer does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DashboardPage page = getCurrentPage();
        if (requestCode == GoogleDriveAuthHelper.REQUEST_CODE_SIGN_IN && page != null && page.isInit()) {
            page.googleDriveAccountMount(requestCode, resultCode, data);
        } else if (requestCode == RequestCode.COPY_FILE && resultCode == RESULT_OK && page != null && page.isInit()) {
            String folderId = data.getStringExtra("selected_folder_id");
            if (folderId != null) {
                MenuMediator.downloadItemToStorage(this, page.getSelectedListItem(), folderId);
            } else if (data.getStringExtra("dropbox_account") != null) {
                DropboxHelper.copyItem(mFileStorageManager, page.getSelectedListItem(),
                        data.getStringExtra("dropbox_account"), data.getStringExtra("dropbox_node"));
            } else if (data.getStringExtra("google_drive_account") != null) {
                GoogleDriveHelper.copyItem(mFileStorageManager, page.getSelectedListItem(),
                        data.getStringExtra("google_drive_account"), data.getStringExtra("google_drive_node"), mServerConfig);
            }
        }
    }

    /**
     * The pages' dialogs answer here: the SD card grant starts the system's picker, every other
     * answer goes to the page in front with the value the dialog gives.
     */
    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int mode, Object data) {
        super.onDialogPositiveListener(dialog, mode, data);
        DashboardPage page = getCurrentPage();
        if (mode == RequestCode.REQUEST_GRANT_SD_CARD_PERMISSION) {
            PinNodeHelper.requestSdCardPermission(this);
        } else if (page != null && page.isInit()) {
            if (data instanceof TTLPlusVO) {
                page.takeActionAlertMenu(mode, (TTLPlusVO) data);
            } else {
                page.takeActionAlertMenu(mode, data instanceof String ? (String) data : null);
            }
        }
    }

    // IPageListener -------------------------------------------------------------------------------
    @Override
    public void onPageCreate(DashboardPage page) {
        Timber.d("page created: %s", page.getScreenName());
        page.initPage();
        if (page == getCurrentPage()) {
            updateTitle(page.getTitle());
        }
    }

    @Override
    public void updateFab() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void showTabs() {
        mTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTabs() {
        mTabs.setVisibility(View.GONE);
    }

    // IContactListener ----------------------------------------------------------------------------
    /**
     * The contacts tab swaps its page for the contact's shares; the tabs above choose the shares
     * with me or by me instead of the pages.
     */
    @Override
    public void openContact(ContactItem item) {
        mOpenedContact = item;
        mTabs.setupWithViewPager(null);
        mTabs.addTab(mTabs.newTab().setText(R.string.contacts_selector_shares_to_me));
        mTabs.addTab(mTabs.newTab().setText(R.string.contacts_selector_shares_by_me));
        mTabs.addOnTabSelectedListener(mSharedStateListener);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void closeContact(ContactItem item) {
        mOpenedContact = null;
        mTabs.removeOnTabSelectedListener(mSharedStateListener);
        mTabs.setupWithViewPager(mViewPager);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    // IMenuView -----------------------------------------------------------------------------------
    @Override
    public void invalidate() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void notifyData() {
        for (DashboardPage page : mPages) {
            if (page != null && page.isInit()) {
                page.dataChanged();
            }
        }
    }

    // Called by the pages -------------------------------------------------------------------------
    public void updateTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void updateProgressBar() {
        DashboardPage page = getCurrentPage();
        boolean loading = page != null && page.mIsLoading;
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public int getPageViewHeight() {
        return mViewPager.getHeight();
    }

    public AnalyticsScopeVO getAnalyticsScopeVO() {
        return mScopeVO;
    }

    public void setAnalyticsScope(int scope) {
        mScopeVO.setScope(scope);
    }

    public boolean getTokenFlag() {
        // The token row is highlighted once this device holds a registered token.
        return new com.meltavex.token.common.SharedPreferencesHelper(this).getFirebaseFcmInstanceid() != null;
    }

    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * The analytics scope of the page content: the scope code set by the mediators, turned into
     * the category label under which the actions are logged.
     */
    public static class AnalyticsScopeVO {
        private int mScope = AnalyticsScope.CATEGORY_ONLINE_STORAGE;

        public int getScope() {
            return mScope;
        }

        public void setScope(int scope) {
            mScope = scope;
            AnalyticsScope.getInstance().setManageTabScope(scope);
        }

        public String getContentCategoryByScope() {
            return AnalyticsScope.getInstance().getContentCategoryByScope();
        }

        public String getOverflowCategoryByScope() {
            return "Overflow - " + getContentCategoryByScope();
        }
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DashboardPage page;
            switch (PAGE_TYPES[position]) {
                case 1:
                    page = new OnDevicePage();
                    break;
                case 3:
                    page = new ListPage();
                    break;
                case 4:
                    page = mOpenedContact != null ? new ContactContentPage() : new ContactsPage();
                    break;
                default:
                    page = new DashboardPage();
                    break;
            }
            Bundle args = new Bundle();
            args.putInt(Constant.PAGE_TYPE, PAGE_TYPES[position]);
            args.putSerializable(Constant.FILE_FILTER, Constant.FileFilter.ALL);
            page.setArguments(args);
            return page;
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            DashboardPage page = (DashboardPage) super.instantiateItem(container, position);
            // The contacts tab's pages get the listener, and the opened contact, before their view is made.
            if (page instanceof ContactsPage) {
                ((ContactsPage) page).setContactListener(DashboardPager.this);
            } else if (page instanceof ContactContentPage) {
                ((ContactContentPage) page).setOpenedContact(mOpenedContact, DashboardPager.this);
            }
            mPages[position] = page;
            return page;
        }

        /**
         * The contacts tab's page is made anew when a contact is opened or closed: the page left is
         * removed, as its adapter keeps the rows of its mediator.
         */
        @Override
        public int getItemPosition(Object object) {
            return object instanceof ContactsPage || object instanceof ContactContentPage ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            if (object instanceof ContactsPage || object instanceof ContactContentPage) {
                getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            } else {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public int getCount() {
            return PAGE_TYPES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(PAGE_TITLES[position]);
        }
    }
}
