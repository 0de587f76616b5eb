/*
 * Shows two tabbed pages, shared-to-me and shared-by-me, in a ViewPager, and reports tab switches
 * on an RxBus and to analytics. mEventBus, mTitleHolder and rxBus are filled through
 * injectDependencies. The presenter is built from mTitleHolder and sends tab titles back through
 * the showTitle methods. The pager is set up in onViewCreated, while the EventBus registration and
 * presenter subscriptions last only from onStart to onStop. An OpenSharedNodeEvent inserts an
 * extra shared-to-me page in front of the existing pages.
 */
package com.meltavex.storage2.presentation.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.meltavex.common.ui.ViewPagerAdapter;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.events.OpenSharedNodeEvent;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.ShareFilesPresenter;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedByMeFragment;
import com.meltavex.storage2.presentation.view.fragment.SharedToMeFragment;
import com.meltavex.storage2.presentation.view.home.spinner.TitleHolder;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareFilesFragment extends BaseMvpFragment<ShareFilesView, ShareFilesPresenter>
        implements ShareFilesView {

    /**
     * Injected fields are package-visible, not private, so the members injector in this package
     * can assign them.
     */
    EventBus mEventBus;

    TitleHolder mTitleHolder;
    @BindView(R.id.fragment_share_files_tab_layout)
    TabLayout mPagesTabs;

    @BindView(R.id.shared_activity__pager__tab_layout)
    ViewPager mViewPager;
    private ViewPagerAdapter mPagesAdapter;
    RxBus rxBus;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_share_files;
    }

    @Override
    protected boolean initToolbarImmediately() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared-to-me scope matches the first tab, which is selected when the pager opens.
        AnalyticsScope.getInstance().setShareTabScope(AnalyticsScope.CATEGORY_SHARE_TO_ME);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewPager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means onOpenSharedNodeEvent is only
        // delivered while the fragment is started.
        mEventBus.register(this);
        getPresenter().initSubscriptions();
    }

    @Override
    public void onStop() {
        // Unregistering and clearing the presenter happen before super.onStop, the reverse of the
        // order used in onStart.
        mEventBus.unregister(this);
        getPresenter().clear();
        super.onStop();
    }

    /**
     * Only the shown page's menu goes into the toolbar, and none while this tab is hidden.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The null checks cover calls that arrive before onViewCreated has built the adapter or
        // bound the pager.
        if (mPagesAdapter != null && mViewPager != null) {
            mPagesAdapter.getItem(mViewPager.getCurrentItem()).setMenuVisibility(menuVisible);
        }
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @NonNull
    @Override
    public ShareFilesPresenter createPresenter() {
        // mTitleHolder is set only by injection, so createPresenter relies on injectDependencies
        // having already run.
        return new ShareFilesPresenter(mTitleHolder);
    }

    private void initViewPager() {
        // The child fragment manager ties the pages to this fragment. Titles are added in the same
        // order as the fragments, so index 0 is shared-to-me and index 1 is shared-by-me.
        mPagesAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mPagesAdapter.addFragment(SharedToMeFragment.getInstance());
        mPagesAdapter.addFragment(SharedByMeFragment.getInstance());
        mPagesAdapter.addTitles(Arrays.asList(new String[]{
                getString(R.string.contacts_selector_shares_to_me),
                getString(R.string.contacts_selector_shares_by_me)
        }));
        mViewPager.setAdapter(mPagesAdapter);
        mPagesTabs.setupWithViewPager(mViewPager);
        // This listener is added after setupWithViewPager, which already links tab clicks to the
        // pager, so the override here only reports the selection.
        mPagesTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();

                // Subscribers receive the tab position; for example, selecting the second tab
                // posts successEvent(1).
                rxBus.post(Event.OpenSharedTabEvent.successEvent(tabPosition));
                // Shared-to-me stands for tab 0 and shared-by-me for any other tab, the same values
                // set in onCreate.
                AnalyticsScope.getInstance().setShareTabScope(tabPosition == 0
                        ? AnalyticsScope.CATEGORY_SHARE_TO_ME : AnalyticsScope.CATEGORY_SHARE_BY_ME);
                if (tabPosition == 0) {
                    AnalyticsHelper.logEvent("Shared To Me", "Main UI", "Switch tab");

                } else if (tabPosition == 1) {
                    AnalyticsHelper.logEvent("Shared By Me", "Main UI", "Switch tab");
                }
            }
        });
    }

    @Subscribe
    public void onOpenSharedNodeEvent(OpenSharedNodeEvent event) {
        // The new page is built from the event's node id, share user id, node type, name and
        // permission.
        SharedToMeFragment fragment = SharedToMeFragment.getInstance(
                event.getNodeId(), event.getShareUserId(), event.getNodeType(),
                event.getNodeName(), event.getPermission());
        // Inserting at 0 through getFragments shifts the existing pages right, so the former first
        // page moves to index 1. notifyDataSetChanged then makes the pager read the list again.
        mPagesAdapter.getFragments().add(0, fragment);
        mPagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTitleSharedToMe(String title) {
        // Index 0 is the shared-to-me tab set up in initViewPager. getTabAt returns null before
        // the tabs exist, so these methods need the view to have been created.
        mPagesTabs.getTabAt(0).setText(title);
    }

    @Override
    public void showTitleSharedToMe(Integer titleRes) {
        // The Integer overload unboxes the value to a string resource id, so a null titleRes
        // throws NullPointerException.
        mPagesTabs.getTabAt(0).setText(titleRes.intValue());
    }

    @Override
    public void showTitleSharedByMe(String title) {
        // Index 1 is the shared-by-me tab.
        mPagesTabs.getTabAt(1).setText(title);
    }

    @Override
    public void showTitleSharedByMe(Integer titleRes) {
        mPagesTabs.getTabAt(1).setText(titleRes.intValue());
    }
}
