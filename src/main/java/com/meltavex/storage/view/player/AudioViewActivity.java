/*
 * Runs the audio player screen. It reads a playlist and a starting index from the launching
 * intent, starts AudioPlayerService with them, and passes the lists to PlayerPresenter. The
 * presenter drives the screen through the PlayerView callbacks, which switch controls on and off
 * and record each mode in PlayerViewState. Button taps, seek-bar drags and thumbnail swipes go
 * back to the presenter. Starting, stopping, binding and unbinding the service all pass through
 * dealWithServiceEvent. The two RxBus subscriptions live in one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.meltavex.storage.view.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.MarkerSaveTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.MarkerSeekBar;
import com.meltavex.storage.view.adapters.MusicThumbnailAdapter;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class AudioViewActivity extends BaseAbsView<PlayerPresenter> implements PlayerView {

    @BindView(R.id.prevBtn)
    ImageButton audio_previous;

    @BindView(R.id.playBtn)
    ImageButton audio_play;

    @BindView(R.id.nextBtn)
    ImageButton audio_next;

    @BindView(R.id.shuffleBtn)
    ImageButton shuffleBtn;

    @BindView(R.id.repeatBtn)
    ImageButton repeatBtn;

    @BindView(R.id.controlBox)
    LinearLayout controlBox;

    @BindView(R.id.controllerLayer)
    RelativeLayout controllLayer;

    @BindView(R.id.mRepeatController)
    FrameLayout repeatLayer;

    @BindView(R.id.loadingView)
    ProgressBar mProgressBar;

    @BindView(R.id.loadingGraphic)
    ImageView loadingGraphic;

    @BindView(R.id.seekbar2)
    MarkerSeekBar seekBar;

    @BindView(R.id.thumbnail_view_pager)
    ViewPager pager;

    @BindView(R.id.has_played2)
    TextView playedTextView;

    @BindView(R.id.duration)
    TextView durationTextView;

    @Inject
    RxBus mRxBus;

    /**
     * Stays null until initMusicThumbNail first builds it, so notifyPagerData and both list forms
     * of showShuffle and showShuffleOff need that call to have run first.
     */
    private MusicThumbnailAdapter mPagerAdapter;
    /**
     * Built once in initUI; progressLoading attaches this same spinning animation each time the
     * loading graphic is shown.
     */
    private RotateAnimation anim;
    /**
     * Guards adapter creation: once true, initMusicThumbNail only swaps mPlayList and keeps the
     * existing adapter and page listener.
     */
    private boolean mIsPagerInit = false;
    /**
     * Holds a clone of the intent's playlist, handed to the presenter next to the working list in
     * initPlayerData.
     */
    private ArrayList<ViewerItem> mPlayListOrigin = new ArrayList<>();
    /**
     * The value -1 means no start index was read from the intent; initPlayerData starts the
     * service only when this holds a real index.
     */
    private int mFirstTrackIndex = -1;

    /**
     * When the screen is opened from the notification, initPlayerData skips starting the service
     * and only passes the data to the presenter.
     */
    private boolean mStartFromNotif = false;

    /**
     * Assigned in initMusicThumbNail; isScrollChanged reads it, so that method needs the pager to
     * be set up first.
     */
    private CustomOnPageChangeListener onPageChange;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(final Bundle bundle) {
        // Injection runs before anything else, so mRxBus is set by the time onCreate subscribes to
        // it below.
        MeltaVexApplication.getApp().appComponent().inject(this);

        super.onCreate(bundle);

        hasCloseItemInSubMenu = true;

        setContentView(R.layout.audio_view_activity);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // layout that call inflates.
        ButterKnife.bind(this);

        viewState = createViewState();

        // initPlayerData runs before initUI, so the presenter already holds the playlist when
        // initUI asks it to render the repeat button.
        initPlayerData(getIntent());
        initUI();
        mDisposables.add(mRxBus.subscribe(Event.CopyrightConfirmedEvent.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                            Timber.e("event =" + String.valueOf(event));
                            Context context = event.getContext();
                            // The check on the context drops confirmations raised by other
                            // screens, so only this activity's own successful event opens the
                            // sheet.
                            if (context == AudioViewActivity.this && event.isSuccess()) {
                                ActionMenuBottomSheetFragment.show(AudioViewActivity.this,
                                        parentFolder,
                                        getCurrentNode(),
                                        R.menu.share_action_menu);
                            }
                        }
                ));
        // Link creation events toggle the progress overlay. A success hides it, an in-progress
        // event shows it, and any other event leaves it as it is. Stream errors are only logged.
        mDisposables.add(mRxBus.subscribe(Event.CreateURLLink.class)
                .subscribeOn(Schedulers.io())
                .subscribe(link -> {
                    // show or hide progress overlay
                    Timber.e("mProgressbar =" + mProgressBar + " event =" + String.valueOf(link));

                    if (link.isSuccess()) mProgressBar.setVisibility(View.INVISIBLE);
                    else if (link.isProgress()) mProgressBar.setVisibility(View.VISIBLE);

                }, e -> Timber.e("progress")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.activityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.activityStop();
    }

    @NonNull
    @Override
    public PlayerPresenter createPresenter() {
        return new PlayerPresenter();
    }

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
        // Tells the presenter that the service connection no longer belongs to a live screen.
        presenter.setServiceBinded(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.backAction();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home: {
                onBackPressed();
                return true;
            }

            // The overflow popup is anchored to the view found under the menu item's id. After the
            // break, the item still goes on to the superclass handler.
            case R.id.action_overflow:
                View v  = findViewById(item.getItemId());
                mMenuFactory.create(v, mMenuType).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void removeItemsFromPlayList(String ids) {
        presenter.removeItemsFromPlayList(ids);
    }

    @Override
    protected int getPlayListSize() {
        return presenter.getPlayListSize();
    }

    @Override
    public void updateSeekbar(ViewerItem currentItem, long currentPos, long duration) {
        updateSeekbarProgress(currentPos, duration);

        if (currentItem != null) {
            int savedPosSec = currentItem.playOffset;

            if(savedPosSec > 0 ) {

                // playOffset is in seconds and duration is in milliseconds, so a 30 s offset on a
                // 120000 ms track places the marker at 30*1000/120000 = 0.25 of the bar.
                seekBar.moveMarker(savedPosSec * 1000.0f / duration);
            }

            long durationSec = duration / 1000;

            // Whole seconds are split into h:m:s; for example 3725000 ms gives 3725 s, shown as
            // 01:02:05.
            String timeStr = String.format("%02d:%02d:%02d",
                    durationSec / 3600,
                    (durationSec / 60) % 60,
                    durationSec % 60);

            durationTextView.setText(timeStr);
        }
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showOrHidePreviousButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the other controls don't shift
        // when it hides.
        if(show) {
            audio_previous.setVisibility(View.VISIBLE);
        }
        else {
            audio_previous.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showOrHideNextButton(boolean show) {
        if(show) {
            audio_next.setVisibility(View.VISIBLE);
        }
        else {
            audio_next.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void invalidMenu() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void setCurrentIndexToView(int index) {
        pager.setCurrentItem(index);
    }

    @Override
    public void notifyPagerData() {
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSeekbarProgress(long currentPos, long duration) {

        // Positions are cut to whole seconds before use. For example, 90500 ms played of 180000 ms
        // gives 90/180 of a max of 1000, so progress is 500 and the label reads 00:01:30.
        long curSec = currentPos / 1000;

        long durationSec = duration / 1000;
        String timeStr = String.format("%02d:%02d:%02d",
                curSec / 3600,
                (curSec / 60) % 60,
                curSec % 60);

        playedTextView.setText(timeStr);

        int progress = (int)((float)curSec/durationSec*seekBar.getMax());
        seekBar.setProgress(progress);
    }

    @Override
    public void updateSeekbarSecondaryProgress(int percent) {
        // Buffer percent maps onto the bar's scale; for example 40 percent with a max of 1000
        // gives a secondary progress of 400.
        int ratio = (int)(percent/100.0f*seekBar.getMax());
        seekBar.setSecondaryProgress(ratio);
    }

    @Override
    public ViewState<PlayerView> createViewState() {
        return new PlayerViewState();
    }

    @Override
    public void onNewViewStateInstance() {
        // A fresh view state always starts in loading until the presenter reports play or pause.
        showLoading();
    }

    @Override
    public void showLoading() {
        ((PlayerViewState)getViewState()).setStateLoading();

        // While loading, the seek bar and both control layers are hidden, leaving only the spinner
        // from progressLoading.
        seekBar.setVisibility(View.INVISIBLE);
        controllLayer.setVisibility(View.INVISIBLE);
        repeatLayer.setVisibility(View.INVISIBLE);

        progressLoading();
    }

    @Override
    public void showPlay() {
        // The spinner is stopped before the state changes, so the loading graphic never overlaps
        // the visible controls.
        progressDismiss();

        ((PlayerViewState)getViewState()).setStatePlay();

        // This already makes repeatLayer visible; the later call sets the same visibility again.
        showOrHideControllerBox(true);
        audio_play.setImageResource(R.drawable.orange_pause);

        controllLayer.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        repeatLayer.setVisibility(View.VISIBLE);
        // Refreshes the bar subtitle with the current track duration and rebuilds the play menu.
        updateBarMenuIcon();
    }

    @Override
    public void showPause() {
        progressDismiss();

        ((PlayerViewState)getViewState()).setStatePause();

        showOrHideControllerBox(true);
        audio_play.setImageResource(R.drawable.orange_play);

        // As in showPlay, the seekbar is shown here.
        controllLayer.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);

        repeatLayer.setVisibility(View.VISIBLE);
        updateBarMenuIcon();
    }

    @Override
    public void showRepeat() {
        ((PlayerViewState)getViewState()).setStateRepeat();

        repeatBtn.setImageResource(R.drawable.ic_repeat_orange_24_px);
    }

    @Override
    public void showRepeatOne() {
        ((PlayerViewState)getViewState()).setStateRepeatOne();

        repeatBtn.setImageResource(R.drawable.ic_repeat_one_black_24_px);
    }

    @Override
    public void showShuffle() {
        ((PlayerViewState)getViewState()).setStateShuffle();

        shuffleBtn.setImageResource(R.drawable.ic_shuffle_orange_24_px);
    }

    @Override
    public void showShuffle(ArrayList<ViewerItem> list) {
        // Besides the icon, the list form replaces the pager data and mPlayList, so the pages
        // follow the order the presenter sent.
        showShuffle();

        mPagerAdapter.updateData(list);
        mPlayList = list;
    }

    @Override
    public void showRepeatOff() {
        ((PlayerViewState)getViewState()).setStateRepeatOff();

        repeatBtn.setImageResource(R.drawable.ic_repeat_black_24_px);
    }

    @Override
    public void showShuffleOff() {
        ((PlayerViewState)getViewState()).setStateShuffleOff();

        shuffleBtn.setImageResource(R.drawable.ic_shuffle_black_24_px_1);
    }

    @Override
    public void showShuffleOff(ArrayList<ViewerItem> list) {
        showShuffleOff();

        // Keeps mPlayList and the pager on the same list, so page indexes match playlist indexes.
        mPlayList = list;

        mPagerAdapter.updateData(list);
    }

    @Override
    public void showLoadingFail() {
        progressDismiss();
    }

    @Override
    public void initMusicThumbNail(boolean isPagerInit, ArrayList<ViewerItem> list, int currentIndex) {
        // The presenter decides whether the pager counts as built; passing true skips adapter
        // creation in the call below.
        mIsPagerInit = isPagerInit;
        initMusicThumbNail(list, currentIndex);

        // currentIndex must be a valid index into list, or this lookup throws.
        currentItem = list.get(currentIndex);
    }

    @Override
    public void initMusicThumbNail(ArrayList<ViewerItem> list, int currentIndex) {
        // The list reference is replaced even when the pager already exists; the adapter itself is
        // refreshed only through updateData or notifyPagerData.
        mPlayList = list;

        if(!mIsPagerInit) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The adapter receives the screen's pixel size, read from the default display's
            // metrics.
            mPagerAdapter = new MusicThumbnailAdapter(list, this, metrics.widthPixels, metrics.heightPixels);
            pager.setAdapter(mPagerAdapter);
            // The listener is seeded with the starting index, so the first swipe is compared
            // against the track actually shown.
            onPageChange = new CustomOnPageChangeListener(currentIndex);
            pager.setOnPageChangeListener(onPageChange);
            mIsPagerInit = true;
        }
    }

    /**
     * Tells a page change the user swiped apart from one set by code through setCurrentItem. Only
     * user swipes are turned into next or previous track commands.
     */
    private class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int mPageIndex;
        /**
         * Set only between the end of a drag and the return to idle; isScrollChanged exposes it to
         * the presenter.
         */
        public boolean mUserScrollChange;
        /**
         * The value -1 stands for no scroll state seen yet, so the first state change never
         * matches a transition.
         */
        private int mPreviousState = -1;

        public CustomOnPageChangeListener(int index) {
            mPageIndex = index;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag followed by settling means the user let go after swiping, so the coming page
            // selection counts as a user change.
            if(mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                mUserScrollChange = true;
            }
            else if(mPreviousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                mUserScrollChange = false;
            }

            mPreviousState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Pages set by code only update the remembered index, without telling the presenter to
            // change track.
            if(!mUserScrollChange) {
                mPageIndex = position;
                return;
            }

            // Only the direction counts. From index 3, landing on 4 plays the next track and
            // landing on 2 plays the previous one.
            if(position > mPageIndex) {
                //move to next
                presenter.playNext();
            }
            else {
                //move to previous
                presenter.playPrevious();
            }

            // The index is read back from the presenter rather than taken from position, so the
            // listener follows the track the presenter actually chose.
            mPageIndex = presenter.getCurrentIndex();
            // Cleared here so the settle-to-idle step after this selection cannot cause a second
            // track change.
            mUserScrollChange = false;
        }
    }

    private void initUI() {

        // The toolbar and title views are inherited fields that are not bound by ButterKnife, so
        // they are looked up by id here.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        thumbnailIconInBar =(ImageView) findViewById(R.id.thumbnailIcon);
        title = (TextView)findViewById(R.id.barTitle);
        subTitle = (TextView)findViewById(R.id.barSubTitle);
        subTitleFormat = (TextView)findViewById(R.id.barSubTitleFormat);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is turned off because the bar shows its own title and subtitle
            // text views.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        controllLayer.setVisibility(View.INVISIBLE);
        repeatLayer.setVisibility(View.INVISIBLE);

        loadingGraphic = (ImageView)findViewById(R.id.loadingGraphic);
        loadingGraphic.setVisibility(View.INVISIBLE);

        // Spins the loading graphic around its own centre, one full turn every 1500 ms at constant
        // speed, with no end.
        anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1500);

        audio_previous.setOnClickListener(view -> presenter.playPrevious());

        audio_play.setOnClickListener(view -> presenter.playAction());

        audio_next.setOnClickListener(view -> presenter.playNext());

        seekBar = (MarkerSeekBar)findViewById(R.id.seekbar2);
        seekBar.setVisibility(View.INVISIBLE);
        // While the user drags, only the time label moves. The actual seek is sent once, when the
        // finger lifts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int mSeekProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    long duration = presenter.getCurrentTrackDuration();
                    // The bar position is turned into milliseconds; for example 250 of a max of
                    // 1000 on a 200000 ms track gives 50000 ms.
                    int progress = (int) ((float) value/seekBar.getMax()*duration);
                    mSeekProgress = progress;
                    updateSeekbarProgress(progress, duration);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The seek target starts at the current position, so a touch with no movement
                // seeks back to the same spot.
                mSeekProgress = (int) ((float) seekBar.getProgress()/seekBar.getMax()*presenter.getCurrentTrackDuration());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.fastSeekTo(mSeekProgress);
            }
        });

        shuffleBtn.setOnClickListener(view -> presenter.shuffleAction());
        // The repeat icon is drawn from the presenter's state before its click listener is
        // attached.
        presenter.renderRepeatBtn();
        repeatBtn.setOnClickListener(view -> presenter.repeatAction());

        //add btn long click listener
        repeatBtn.setOnLongClickListener(longTouchBtnsListener);
        shuffleBtn.setOnLongClickListener(longTouchBtnsListener);
        audio_play.setOnLongClickListener(longTouchBtnsListener);
        audio_next.setOnLongClickListener(longTouchBtnsListener);
        audio_previous.setOnLongClickListener(longTouchBtnsListener);
    }

    /**
     * A long press shows a hint for the pressed control. Returning true consumes it, so the
     * button's click action does not run as well.
     */
    private View.OnLongClickListener longTouchBtnsListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {

            if (view.getId() == repeatBtn.getId()) {
                presenter.showRepeatInfo();
            } else if (view.getId() == shuffleBtn.getId()) {
                presenter.showShuffleInfo();
            } else if (view.getId() == audio_play.getId()) {
                ToastHelper.show(R.string.action_play);
            } else if (view.getId() == audio_next.getId()) {
                ToastHelper.show(R.string.next_track);
            } else if (view.getId() == audio_previous.getId()) {
                ToastHelper.show(R.string.previous_track);
            }
            return true;
        }
    };

    @Override
    public void showNotification() {

    }

    /**
     * Stores the playback position as a marker for the item in whole seconds, for example 65999 ms
     * saves 65. Gallery, pin-node, Dropbox and Google Drive items are skipped; other items go to a
     * MarkerSaveTask with the path id, the seconds, the storage id and the share user id.
     */
    public void saveMakerPos(ViewerItem item, long currentPos) {
        if (item == null) {
            return;
        }

        String pathId = item.dbid;
        int savedPos = (int)TimeUnit.MILLISECONDS.toSeconds(currentPos);

        if(item.isFromGallery() || PinNodeHelper.isPinNodeId(pathId) ||
                item.isFromDropbox() || item.isFromGoogleDrive())
            return;

        new MarkerSaveTask(
                Controller.getInstance(getContentResolver()),
                seekBar,
                this)
                .execute(pathId, savedPos, item.storageId, item.shareUserId);
    }

    public void progressLoading() {

        // The visibility check keeps the animation from restarting while the spinner is already
        // shown.
        if (loadingGraphic != null && loadingGraphic.getVisibility() != View.VISIBLE) {
            loadingGraphic.setVisibility(View.VISIBLE);
            loadingGraphic.setAnimation(anim);
            loadingGraphic.startAnimation(anim);
        }
    }

    public void progressDismiss() {
        if (loadingGraphic != null) {
            loadingGraphic.clearAnimation();
            // GONE removes the graphic from layout, unlike the INVISIBLE used for the hidden
            // controls.
            loadingGraphic.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateActionBar(ViewerItem item) {
        if (item == null) {
            return;
        }

        currentItem = item;
        // Pin, Dropbox and Google Drive items get only an icon refresh, with no database lookup.
        boolean isCloudItem = item.isPinItem() ||
                item.isFromDropbox() ||
                item.isFromGoogleDrive();

        if(isCloudItem) {
            updateActionBarIcons();
            return;
        }

        // For items that reach this line, dbid must hold a numeric database id, or parseLong
        // throws.
        long itemId = Long.parseLong(item.dbid);

        FileVO file = Controller.getInstance().getFileByDBID(itemId);
        if(file == null) {
            updateActionBarIcons();
            return;
        }

        int extIndex = file.name.lastIndexOf(".");
        // Only the last extension is removed: "song.mp3" shows as "song", "a.b.mp3" as "a.b", and
        // a name with no dot is shown whole.
        String displayName = extIndex >= 0 ? file.name.substring(0, extIndex) : file.name;

        if(title != null) {
            title.setText(displayName);
        }

        if(subTitle != null) {
            subTitle.setText(getTimeStr(presenter.getCurrentTrackDuration()));
        }

        if(subTitleFormat != null) {
            subTitleFormat.setText(file.ext.toUpperCase());
        }

        updateActionBarIcons(file);
        initActionBarIcon(ItemHelper.transferAppItemFromViewerItem(item));
    }

    @Override
    public void updateBarMenuIcon() {

        if (subTitle != null) {
            subTitle.setText(getTimeStr(presenter.getCurrentTrackDuration()));
        }

        // Rebuilds the play actions in the current action bar menu after the duration text is
        // refreshed.
        updateBarPlayMenu(mActionbarMenu);
    }

    @Override
    public void showOrHideControllerBox(boolean show) {

        if(show) {
            repeatLayer.setVisibility(View.VISIBLE);
        }
        else {
            repeatLayer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if(show) {
            progressLoading();
        }
        else {
            progressDismiss();
        }
    }

    @Override
    public void savePauseMark(ViewerItem item, long currentPos) {
        saveMakerPos(item, currentPos);
    }

    @Override
    public boolean isScrollChanged() {
        // Reads the swipe flag of the pager listener, which exists only after initMusicThumbNail
        // has built the pager.
        return onPageChange.mUserScrollChange;
    }

    @Override
    public void dealWithServiceEvent(ServiceEvent event) {

        // The two flags pick one of four actions: bind and stop means unbind, bind alone means
        // bind, stop alone means stop the service, and neither means start it with the playlist.
        Intent intent = new Intent();

        if(event.isBindService) {
            if(event.isStopService) {
                unbindService(presenter.getServiceConnection());
            }
            else {
                intent.setClass(AudioViewActivity.this, AudioPlayerService.class);
                // With flags 0 the bind does not create the service; it connects only once the
                // service has been started.
                bindService(intent, presenter.getServiceConnection(), 0);
            }
        }
        else {
            if(event.isStopService) {
                intent = new Intent(AudioViewActivity.this, AudioPlayerService.class);
                stopService(intent);
            }
            else {
                // The start intent carries the playlist and the first track index under the
                // service's extra keys.
                intent.putParcelableArrayListExtra("com.meltavex.storage.service.AudioPlayerService.play_list",
                        event.playList);
                intent.putExtra("com.meltavex.storage.service.AudioPlayerService.first_track", event.index);
                intent.setClass(this, AudioPlayerService.class);

                // The trash flag stays false unless the current item is a file whose record is
                // found and marked trashed.
                boolean inTrash = false;
                if(ItemHelper.isFile(event.currentItem)) {
                    FileVO file = ItemHelper.getFile(event.currentItem);
                    if(file != null) {
                        inTrash = file.isTrashed();
                    }
                }

                intent.putExtra("com.meltavex.storage.view.AudioViewComponent.delete_in_trash", inTrash);
                startService(intent);
            }
        }
    }

    public void initPlayerData(Intent intent) {
        if(intent != null) {
            Bundle bundle = intent.getExtras();

            if(bundle != null) {
                // The class loader must be set before reading, so the ViewerItem parcelables in
                // the bundle can be rebuilt.
                bundle.setClassLoader(ViewerItem.class.getClassLoader());

                ArrayList<ViewerItem> playList = bundle.getParcelableArrayList("audios");

                if (playList != null) {

                    // A missing index reads as 0, so a playlist sent without one starts at the
                    // first track.
                    int index = bundle.getInt("audio_index");

                    mPlayList = playList;
                    // The clone is taken right away, so the working list and the copy begin with
                    // the same entries.
                    mPlayListOrigin = ItemHelper.clonePlayList(mPlayList);
                    mFirstTrackIndex = index;
                }

                parentFolder = bundle.getParcelable("parentFolder");
            }

            mStartFromNotif = intent.getBooleanExtra("com.meltavex.storage.view.AudioViewComponent.from_notif", false);

            // The service starts only with a non-empty playlist, an index inside it, and a launch
            // that did not come from the notification.
            if(mPlayList != null && mFirstTrackIndex != -1
                    && mPlayList.size()> 0 && mPlayList.size() > mFirstTrackIndex && !mStartFromNotif) {

                // Any IndexOutOfBoundsException while reading the start track is logged instead of
                // ending onCreate.
                try {

                    ServiceEvent event = new ServiceEvent(false, false);

                    event.currentItem =
                            ItemHelper.transferAppItemFromViewerItem(mPlayList.get(mFirstTrackIndex));
                    event.index = mFirstTrackIndex;
                    event.playList = mPlayList;
                    dealWithServiceEvent(event);

                    currentItem = mPlayList.get(mFirstTrackIndex);
                }
                catch (IndexOutOfBoundsException e) {
                    Timber.e(e.getMessage());
                }
            }

            // The presenter receives the data whenever an intent is present, whether or not the
            // service was started above.
            presenter.initData(mPlayList, mPlayListOrigin, mStartFromNotif);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // intentionally saves no state
    }

    @Override
    public void onMenuClicked() {

    }

    @Override
    public void folderCountUpdate(long folderId) {

    }

    @Override
    public void listItemUpdated(long folderId) {
    }

    @Override
    public void folderItemUpdated(long folderId) {
    }

    @Override
    public void fileItemUpdated(long fileId, long folderId) {
    }

    @Override
    public void fileItemDeleted(long fileId, long folderId) {
    }
}
