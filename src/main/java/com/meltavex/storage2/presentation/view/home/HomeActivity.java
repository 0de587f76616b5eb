package com.meltavex.storage2.presentation.view.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.dialogs.ChangePasswordDialog;
import com.meltavex.common.ui.BackStackListener;
import com.meltavex.common.ui.ViewPagerAdapter;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.event.FileTransferEvent;
import com.meltavex.storage.dagger.component.HomeActivityComponent;
import com.meltavex.storage.dagger.component.UserComponent;
import com.meltavex.storage.dagger.module.HomeActivityModule;
import com.meltavex.storage.helpers.LocalConstant;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;
import com.meltavex.storage2.domain.interactor.CloudStoragesInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.presenter.HomePresenter;
import com.meltavex.storage2.presentation.view.ShareFilesFragment;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity;
import com.meltavex.storage2.presentation.view.fragment.ManageFilesFragment;
import com.meltavex.storage2.presentation.view.fragment.ViewFilesFragment;
import com.meltavex.storage2.presentation.view.home.navigationview.NavLeftMenuDrawer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The main screen: the Manage, View and Share tabs under a toolbar with the storage selector, the
 * left navigation drawer, and the results of uploads, camera shots and cloud sign-ins.
 */
public class HomeActivity extends BaseMvpActivity<IHomeView, HomePresenter, HomeActivityComponent>
        implements IHomeView, BaseDialogFragment.OnConfirmCallback {

    private static final int REQUEST_UPLOAD = 111;
    private static final int REQUEST_UPLOAD_SHARED = 222;

    @Inject
    HomePresenter mHomePresenter;
    @Inject
    RxBus mRxBus;
    @Inject
    CloudStoragesInteractor mCloudStoragesInteractor;

    @BindView(R.id.activity_home_tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.activity_home_view_pager)
    ViewPager mViewPager;

    private NavLeftMenuDrawer mNavLeftMenuDrawer;
    private ViewPagerAdapter mPagerAdapter;
    private ProgressDialog mLogoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeEvents();
        getPresenter().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().mountDropbox();
    }

    @Override
    protected void onDestroy() {
        if (mNavLeftMenuDrawer != null) {
            mNavLeftMenuDrawer.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_home;
    }

    /**
     * The home graph hangs off the user graph, which is made here when the app started signed out.
     */
    @Override
    protected HomeActivityComponent initActivityComponent() {
        MeltaVexApplication app = MeltaVexApplication.get(this);
        UserComponent userComponent = app.getUserComponent();
        if (userComponent == null) {
            userComponent = app.createUserComponent();
        }
        mActivityComponent = userComponent.plusHomeActivityComponent(new HomeActivityModule(this));
        return mActivityComponent;
    }

    @Override
    protected void injectDependencies(HomeActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @NonNull
    @Override
    public HomePresenter createPresenter() {
        return mHomePresenter;
    }

    private void subscribeEvents() {
        mCompositeDisposable.add(mRxBus.subscribe(Event.OpenTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> openTab(event.getTabPosition()),
                        e -> Timber.e(e, "Open tab event failed")));
        mCompositeDisposable.add(mRxBus.subscribe(Event.CameraUploadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // 4 and 7 are started by the files screen itself; 9 and 10 upload to a shared folder.
                    if (!event.isStartUpload() && (event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED || event.getRequestCode() == LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED)) {
                        getPresenter().startCamera(event.getRequestCode());
                    }
                }, e -> Timber.e(e, "Camera upload event failed")));
    }

    private void initTabs() {
        if (mPagerAdapter != null) {
            return;
        }
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mPagerAdapter.addFragment(new ManageFilesFragment());
        mPagerAdapter.addFragment(new ViewFilesFragment());
        mPagerAdapter.addFragment(new ShareFilesFragment());
        mPagerAdapter.addTitles(Arrays.asList(
                getString(R.string.home_tab_manage),
                getString(R.string.home_tab_view),
                getString(R.string.home_tab_share)));
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initDrawer() {
        if (mNavLeftMenuDrawer != null) {
            return;
        }
        mNavLeftMenuDrawer = new NavLeftMenuDrawer(this);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_menu_24dp);
            mToolbar.setNavigationOnClickListener(v -> mNavLeftMenuDrawer.getDrawer().openDrawer());
        }
    }

    public void openTab(int position) {
        if (mViewPager != null && mPagerAdapter != null && position >= 0 && position < mPagerAdapter.getCount()) {
            mViewPager.setCurrentItem(position);
        }
    }

    public void hideTabLayout() {
        mTabLayout.setVisibility(View.GONE);
    }

    public void showTabLayout() {
        mTabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initCompleted() {
        initTabs();
        initDrawer();
    }

    @Override
    public void openLoginScreen(boolean isFirstTime) {
        Intent intent = new Intent(this, isFirstTime ? TourActivity.class : LoginFormActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void hostMounted() {
        if (mNavLeftMenuDrawer != null) {
            mNavLeftMenuDrawer.pinMountStateChanged(true);
        }
    }

    @Override
    public void hostUnmounted() {
        if (mNavLeftMenuDrawer != null) {
            mNavLeftMenuDrawer.pinMountStateChanged(false);
        }
    }

    @Override
    public void showMessage(@StringRes int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLogoutingDialog() {
        if (mLogoutDialog == null) {
            mLogoutDialog = new ProgressDialog(this);
            mLogoutDialog.setMessage(getString(R.string.logout_message));
            mLogoutDialog.setCancelable(false);
        }
        mLogoutDialog.show();
    }

    @Override
    public void hideLogoutingDialog() {
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
        }
    }

    @Override
    public void showError(Throwable error) {
        Timber.e(error, "Home screen error");
    }

    @Override
    public void onDialogConfirmed(boolean confirmed, String tag, Bundle cookies) {
        if (confirmed && ChangePasswordDialog.hasTag(tag) && cookies != null) {
            getPresenter().onResetPwd(ChangePasswordDialog.getUserId(cookies),
                    ChangePasswordDialog.getCurrentPassword(cookies),
                    ChangePasswordDialog.getNewPassword(cookies));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleDriveAuthHelper.REQUEST_CODE_SIGN_IN) {
            getPresenter().mountDrive(requestCode, resultCode, data);
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // The upload and camera pickers are started from fragments, whose request codes carry
        // the fragment's index in the upper bits.
        switch (requestCode & 0xffff) {
            case REQUEST_UPLOAD:
                getPresenter().uploadFiles(data, FileTransferEvent.FileDestinationEnum.OTHERS);
                break;
            case REQUEST_UPLOAD_SHARED:
                getPresenter().uploadFiles(data, FileTransferEvent.FileDestinationEnum.SHARED);
                break;
            case LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE:
            case LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO:
                getPresenter().uploadCameraFiles(FileTransferEvent.FileDestinationEnum.OTHERS);
                break;
            case LocalConstant.PERMISSION_REQUEST_CAMERA_IMAGE_INTO_SHARED:
            case LocalConstant.PERMISSION_REQUEST_CAMERA_VIDEO_INTO_SHARED:
                getPresenter().uploadCameraFiles(FileTransferEvent.FileDestinationEnum.SHARED);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the drawer first, then lets the open screen step back inside itself, then pops the
     * activity's own back stack.
     */
    @Override
    public void onBackPressed() {
        if (mNavLeftMenuDrawer != null && mNavLeftMenuDrawer.isDrowerOpen()) {
            mNavLeftMenuDrawer.closeDrawer();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            if (mNavLeftMenuDrawer != null && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mNavLeftMenuDrawer.clearContactsSelected();
            }
            return;
        }
        if (mPagerAdapter != null) {
            Fragment current = mPagerAdapter.getItem(mViewPager.getCurrentItem());
            if (handleBackInside(current)) {
                return;
            }
        }
        super.onBackPressed();
    }

    private boolean handleBackInside(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child != null && child.getUserVisibleHint() && child instanceof BackStackListener
                    && !((BackStackListener) child).onBackPressed()) {
                return true;
            }
        }
        if (fragment.getChildFragmentManager().getBackStackEntryCount() > 1) {
            fragment.getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
