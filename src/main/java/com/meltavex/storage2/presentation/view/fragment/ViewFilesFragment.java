/*
 * Shows a three-page pager of photo, video and music pages beneath a storage label, and lets the
 * user switch which storage those pages show. After the view is created it builds the pager and
 * then asks the presenter for the default storage. The presenter answers through setStorage, which
 * updates the label, sets the analytics scope and pushes the storage id into a subject that
 * replays its latest value. Tapping the label asks the presenter to choose a storage, which it
 * does through showStorageSelectorDialog. Visibility and menu hints are passed down to the child
 * pages, so the pages follow this tab.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.meltavex.common.ui.ViewPagerAdapter;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.presentation.presenter.ViewFilesPresenter;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.ViewFilesContract;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorListDialog;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

public class ViewFilesFragment extends BaseMvpFragment<ViewFilesContract.View, ViewFilesPresenter> implements
        ViewFilesContract.View {

    /**
     * Filled by injectDependencies; createPresenter just hands back this instance, so injection
     * must have run before the presenter is requested.
     */
    @Inject
    ViewFilesPresenter mViewFilesPresenter;

    @BindView(R.id.fragment_view_files_storage_text_view)
    TextView mStorageTextView;

    @BindView(R.id.fragment_view_files_file_type_tab_layout)
    TabLayout mFileTypeTabLayout;

    @BindView(R.id.fragment_view_files_view_pager)
    ViewPager mViewPager;

    /**
     * A BehaviorSubject replays the last emitted id to each new subscriber, so a page that
     * subscribes after setStorage still gets the current storage. Before the first setStorage,
     * subscribers receive nothing.
     */
    private Subject<String> mSelectedStorageSubject = BehaviorSubject.create();

    /**
     * Returns the subject itself rather than an Observable view, so callers can push ids into it
     * as well as observe it.
     */
    public Subject<String> getSelectedStorageSubject() {
        return mSelectedStorageSubject;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_view_files;
    }

    @Override
    protected boolean initToolbarImmediately() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the pages first, then asks for the default storage; the presenter's answer
        // arrives later through setStorage.
        initViewPager();
        getPresenter().getDefaultStorage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Forwards the hint to every child page only while this fragment is added, so each page
        // reports the same visibility as this tab.
        if (isAdded()) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * Only the shown page's menu goes into the toolbar, and none while this tab is hidden.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager and its adapter exist only after initViewPager has run in onViewCreated, and
        // the framework may call this method earlier, so both are checked before the cast.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem()).setMenuVisibility(menuVisible);
        }
    }

    @Override
    public ViewFilesPresenter createPresenter() {
        return mViewFilesPresenter;
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @OnClick(R.id.fragment_view_files_storage_text_view)
    void onStorageTextViewClick() {
        // The event is logged before the presenter acts, so a tap is counted even if no storage is
        // chosen afterwards.
        AnalyticsHelper.logEvent("Select Storage(View Tab)", "Main UI",
                "Toolbar");
        getPresenter().selectStorage();
    }

    @Override
    public void setStorage(@NonNull StorageSelectorItem item) {
        // The analytics scope is set before the id is emitted, so it already matches the new
        // storage when subscribers receive the id.
        setViewTabContentCategory(item);

        mStorageTextView.setText(item.getName());
        // The pages receive the cloud storage id, not the display name shown in the label.
        mSelectedStorageSubject.onNext(item.getCloudStorageId());
    }

    @Override
    public Observable<StorageSelectorItem> showStorageSelectorDialog(@NonNull String selectedItemId) {
        // Returns the dialog's Observable of the picked item; the presenter subscribes to it and
        // decides what to do with the choice.
        return StorageSelectorListDialog.show(this, selectedItemId, true);
    }

    private void initViewPager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        viewPagerAdapter.addFragment(new PhotosFragment());
        viewPagerAdapter.addFragment(new VideosFragment());
        viewPagerAdapter.addFragment(new MusicFragment());

        mViewPager.setAdapter(viewPagerAdapter);
        // The limit equals the page count (3), so all pages stay alive and switching tabs never
        // tears down a page or its loaded content.
        mViewPager.setOffscreenPageLimit(viewPagerAdapter.getCount());

        // Links the views in both directions: a tab tap moves the pager, and a swipe moves the tab
        // indicator through the listener below.
        mFileTypeTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mFileTypeTabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions follow the addFragment order above: 0 photos, 1 videos, 2 music. Any
                // other position logs nothing.
                if (position == 0) {
                    AnalyticsHelper.logEvent("Photos", "Main UI",
                            "Switch tab");
                } else if (position == 1) {
                    AnalyticsHelper.logEvent("Videos", "Main UI",
                            "Switch tab");

                } else if (position == 2) {
                    AnalyticsHelper.logEvent("Musics", "Main UI",
                            "Switch tab");
                }
            }
        });
    }

    /**
     * Maps the item's type string to an analytics scope and logs a storage-access event. A type
     * that matches none of the four branches leaves the previous scope in place.
     */
    private void setViewTabContentCategory(StorageSelectorItem item) {
        if ("AndroidLocalTackapp".equals(item.getType())) {
            AnalyticsScope.getInstance().setViewTabScope(AnalyticsScope.CATEGORY_ATA);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR,
                    "ATA"));
        } else if ("Tackapp".equals(item.getType())) {
            AnalyticsScope.getInstance().setViewTabScope(AnalyticsScope.CATEGORY_DTA);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR,
                    "DTA"));
        } else if ("online storage".equals(item.getType())) {
            AnalyticsScope.getInstance().setViewTabScope(AnalyticsScope.CATEGORY_ONLINE_STORAGE);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR,
                    "Online Storage"));
        } else if ("HA".equals(item.getType())) {
            AnalyticsScope.getInstance().setViewTabScope(AnalyticsScope.CATEGORY_CLOUDLOCKER);
            AnalyticsHelper.logEvent(Events.accessStorage(Events.ACCESS_STORAGE_VIA.TOOLBAR,
                    "PCD"));
        }

        // Runs for every storage, including unmatched types, and reads whichever scope is current
        // at this point.
        AnalyticsHelper.logEvent("via View toolbar", AnalyticsScope.getInstance().getContentCategoryByScope(),
                "switch storage");
    }
}
