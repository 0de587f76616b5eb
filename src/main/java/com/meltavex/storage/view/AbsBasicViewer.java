package com.meltavex.storage.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ActionBarHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.storage.FileStorageManager;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.player.BaseAbsView;
import com.meltavex.storage.view.player.BasePlayerPresenter;
import com.meltavex.storage.view.player.PlayerView;
import com.meltavex.storage.view.player.PlayerViewState;
import com.meltavex.storage.view.player.ServiceEvent;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Base of the picture, video and audio viewers. It builds on the player's BaseAbsView (toolbar
 * views, action bar menu, overflow popup, content-observer and broadcast registrations) and its
 * BasePlayerPresenter (paging of the play list from the database, item updates), and adds the
 * system UI toggling, the progress views and the play-list hooks the presenter hands on to the
 * subclasses.
 */
public abstract class AbsBasicViewer extends BaseAbsView<AbsBasicViewer.ViewerPresenter> implements PlayerView {

    @Inject
    FileStorageManager mFileStorageManager;
    @Inject
    RxBus eventBus;

    protected Controller controller;
    protected ActionBar mActionBar;
    protected ProgressBar mProgressbar;
    protected android.app.ProgressDialog mProgressDialog;
    protected boolean isViewImage = false;
    protected CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private OnBackPressedWhileLoading mOnBackPressedWhileLoading;
    private boolean mIsInForeground = false;

    protected PaginationVO pagingVO;
    protected boolean isForward;
    protected int halfPage;
    protected int indexFromPaging;
    protected boolean needLoadPageFromDb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MeltaVexApplication.get(this).appComponent().inject(this);
        controller = Controller.getInstance(getContentResolver());
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
        mCompositeSubscription.add(eventBus.subscribe(Event.CopyrightConfirmedEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.getContext() == AbsBasicViewer.this && event.isSuccess()) {
                        ActionMenuBottomSheetFragment.show(this, parentFolder, getCurrentNode(), R.menu.share_action_menu);
                    }
                }));
    }

    @Override
    public ViewerPresenter createPresenter() {
        return new ViewerPresenter();
    }

    @Override
    public ViewState<PlayerView> createViewState() {
        return new PlayerViewState();
    }

    @Override
    public void onNewViewStateInstance() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        currentItem = getCurrentItem();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void updateMenu() {
        currentItem = getCurrentItem();
        super.updateMenu();
    }

    @Override
    protected void updateActionBarIcons() {
        currentItem = getCurrentItem();
        super.updateActionBarIcons();
    }

    @Override
    protected void onDestroy() {
        mCompositeSubscription.clear();
        super.onDestroy();
    }

    // Viewer hooks ---------------------------------------------------------------------------------

    /**
     * The layout set by the base before the subclass builds its views; 0 leaves it to the
     * subclass.
     */
    protected int getLayout() {
        return 0;
    }

    protected abstract ViewerItem getCurrentItem();

    protected ArrayList<ViewerItem> getItems() {
        return null;
    }

    protected boolean isLoading() {
        return mProgressbar != null && mProgressbar.getVisibility() == View.VISIBLE;
    }

    protected void exitAudioPlayer() {
        exitViewer();
    }

    protected void onMenuItemClicked() {
    }

    public boolean isInForeground() {
        return mIsInForeground;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInForeground = true;
    }

    @Override
    protected void onPause() {
        mIsInForeground = false;
        super.onPause();
    }

    public void setOnBackPressWhileLoadingListener(OnBackPressedWhileLoading listener) {
        mOnBackPressedWhileLoading = listener;
    }

    @Override
    public void onBackPressed() {
        if (mOnBackPressedWhileLoading != null && isLoading()) {
            mOnBackPressedWhileLoading.OnBackPressed();
            return;
        }
        super.onBackPressed();
    }

    protected void initProgressDialog() {
        mProgressDialog = new android.app.ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.load));
        mProgressDialog.setCancelable(false);
    }

    protected AppItem getCurrentFile() {
        return getCurrentFile(getCurrentItem());
    }

    protected AppItem getCurrentFile(ViewerItem item) {
        return ItemHelper.transferAppItemFromViewerItem(item);
    }

    /**
     * Shows the status and navigation bars and the action bar again.
     */
    protected void showSystemUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Hides the bars for full-screen viewing; hideActionBar also hides the action bar.
     */
    protected void hideSystemUI(boolean hideActionBar) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        if (hideActionBar && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Names the shown item in the action bar, without its extension, as the video player does.
     */
    @Override
    public void updateActionBar(ViewerItem item) {
        if (item != null && item.name != null) {
            int dot = item.name.lastIndexOf(".");
            mActionBar = ActionBarHelper.getGradientActionBar(this, dot > 0 ? item.name.substring(0, dot) : item.name);
        }
    }

    protected void loadItemsFromDbIfNeed(int currentPlayIndex, AppItem appItem, final PagingTask.ICallback callback) {
        presenter.loadItemsFromDbIfNeed(currentPlayIndex, appItem, callback);
    }

    // PlayerView: the viewers' presenter drives none of these, so they do nothing here.
    @Override public void updateSeekbar(ViewerItem currentItem, long currentPos, long duration) { }
    @Override public void finishView() { finish(); }
    @Override public void showOrHidePreviousButton(boolean show) { }
    @Override public void showOrHideNextButton(boolean show) { }
    @Override public void invalidMenu() { supportInvalidateOptionsMenu(); }
    @Override public void setCurrentIndexToView(int index) { }
    @Override public void notifyPagerData() { }
    @Override public void updateSeekbarProgress(long currentPos, long duration) { }
    @Override public void updateSeekbarSecondaryProgress(int percent) { }
    @Override public void showLoading() { }
    @Override public void showLoading(boolean show) { }
    @Override public void showLoadingFail() { }
    @Override public void showPlay() { }
    @Override public void showPause() { }
    @Override public void showRepeat() { }
    @Override public void showRepeatOne() { }
    @Override public void showRepeatOff() { }
    @Override public void showShuffle() { }
    @Override public void showShuffle(ArrayList<ViewerItem> list) { }
    @Override public void showShuffleOff() { }
    @Override public void showShuffleOff(ArrayList<ViewerItem> list) { }
    @Override public void initMusicThumbNail(boolean isPagerInit, ArrayList<ViewerItem> list, int currentIndex) { }
    @Override public void initMusicThumbNail(ArrayList<ViewerItem> list, int currentIndex) { }
    @Override public void showNotification() { }
    @Override public void updateBarMenuIcon() { }
    @Override public void showOrHideControllerBox(boolean show) { }
    @Override public void savePauseMark(ViewerItem item, long currentPos) { }
    @Override public boolean isScrollChanged() { return false; }
    @Override public void dealWithServiceEvent(ServiceEvent event) { }
    @Override public void onMenuClicked() { onMenuItemClicked(); }

    /**
     * The viewers' presenter: BasePlayerPresenter's paging and item updates, asking the viewer's
     * hooks about the play list and copying the paging state into the viewer fields the viewers read.
     */
    public class ViewerPresenter extends BasePlayerPresenter<PlayerView> {

        @Override
        public void initData(PaginationVO pagingVO, boolean needLoadPageFromDb, int halfPage) {
            super.initData(pagingVO, needLoadPageFromDb, halfPage);
            AbsBasicViewer.this.pagingVO = pagingVO;
            AbsBasicViewer.this.needLoadPageFromDb = needLoadPageFromDb;
            AbsBasicViewer.this.halfPage = halfPage;
        }

        @Override
        protected void loadItemsFromDbIfNeed(int currentPlayIndex, AppItem appItem, final PagingTask.ICallback callback) {
            // The audio viewer may have replaced its pagingVO with the service's.
            pagingVO = AbsBasicViewer.this.pagingVO;
            super.loadItemsFromDbIfNeed(currentPlayIndex, appItem, fileVOs -> {
                AbsBasicViewer.this.isForward = isForward;
                AbsBasicViewer.this.indexFromPaging = indexFromPaging;
                callback.onPageDataReceived(fileVOs);
            });
        }

        @Override
        protected void updateCurrentItem(ViewerItem currentItem) {
            AbsBasicViewer.this.updateCurrentItem(currentItem);
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void exitAudioPlayer() {
            AbsBasicViewer.this.exitAudioPlayer();
        }

        @Override
        public boolean isLoading() {
            return AbsBasicViewer.this.isLoading();
        }

        @Override
        public long getCurrentTrackDuration() {
            return 0;
        }

        @Override
        protected ViewerItem getCurrentItem() {
            return AbsBasicViewer.this.getCurrentItem();
        }

        @Override
        protected ArrayList<ViewerItem> getItems() {
            return AbsBasicViewer.this.getItems();
        }

        @Override
        protected int getPlayListSize() {
            return AbsBasicViewer.this.getPlayListSize();
        }
    }
}
