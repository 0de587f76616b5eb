/*
 * Runs an audio player screen on top of a background AudioPlayerService. It reads a playlist from
 * intent extras, starts the service with it, then binds to the service and mirrors the service's
 * state in a thumbnail pager, play controls and a marker seek bar. The service owns playback,
 * while this activity keeps two copies of the list: mPlayList in play order and mPlayListOrigin in
 * original order. It pushes them back through setPlayList whenever shuffle or paging changes them.
 * Service callbacks registered in setUICallback drive the UI, and button, seek-bar and swipe
 * handlers call back into the service. Shuffle, repeat and paging state are handed to the service
 * on stop and restored on the next binding.
 */
package com.meltavex.storage.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.MarkerSaveTask;
import com.meltavex.storage.asynctasks.PagingTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.ActionBarHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.adapters.MusicThumbnailAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioViewComponent extends AbsBasicViewer {

    /**
     * Intent extra keys shared with callers; of these, this class itself reads only AUDIOS (the
     * parcelable playlist) and AUDIO_INDEX (the first track to play).
     */
    public static final String AUDIOS = "audios";
    public static final String AUDIO_INDEX = "audio_index";
    public static final String AUDIO_PLAY_OFFSETS = "audio_play_offsets";
    public static final String AUDIONAMES = "audionames";
    public static final String AUDIO_DBIDS = "audio_dbids";
    /**
     * Direction of the last track change, used by onError to decide whether a failing track is
     * skipped forward or backward.
     */
    private static final int PLAY_ORDER_FORWARD = 0;
    private static final int PLAY_ORDER_BACKWARD = 1;
    /**
     * Boolean intent extra that marks a launch from the status-bar notification; in that case the
     * service is not restarted and its own list and index are adopted.
     */
    private static final String START_FROM_NOTIF = "com.meltavex.storage.view.AudioViewComponent.from_notif";
    // UI Components
    private ImageButton audio_play, audio_next, audio_previous, shuffleBtn, repeatBtn;

    private TextView durationTextView, playedTextView;

    private MarkerSeekBar seekBar;

    /**
     * Mirrors the service's paused state; the play button reads it to choose between resume and
     * pause, and onStop skips the notification handoff when it is true.
     */
    private boolean isPause = false;
    /**
     * Guards initThumbNail so the pager adapter is built once; the paging callback resets it to
     * false to force a rebuild with the new window.
     */
    private boolean mIsPagerInit = false;
    private boolean mStartFromNotif = false;

    private ViewPager pager;
    private MusicThumbnailAdapter mPagerAdapter;
    private LinearLayout controlBox, seekBox;
    private int mPlayOrder;
    private boolean mStopPlayingWhenExit;
    /**
     * Current play order, which is shuffled when inShuffleMode is true; null until extras or the
     * service supply a list.
     */
    private ArrayList<ViewerItem> mPlayList = null;
    /**
     * Unshuffled order of the same tracks, kept so unShufflePlayList can restore it and paging can
     * extend it; it must be a separate list object from mPlayList because shuffleList empties its
     * argument.
     */
    private ArrayList<ViewerItem> mPlayListOrigin = new ArrayList<ViewerItem>();
    /**
     * Index of the track to start with, taken from extras; -1 means no track was given, in which
     * case onCreate does not start the service.
     */
    private int mFirstTrackIndex = -1;
    private CustomOnPageChangeListener onPageChange;
    private AudioPlayerService mService = null;
    private boolean serviceBinded = false;
    private boolean inShuffleMode = false;
    private final int REPEAT_TYPE_UNREPEAT = 0;
    private final int REPEAT_TYPE_REPEAT_CURRENT = 1;
    private final int REPEAT_TYPE_REPEAT_ALL = 2;
    /**
     * Starts as repeat-all; onCreate overrides it to repeat-off when the playlist holds a single
     * track.
     */
    private int repeatType = REPEAT_TYPE_REPEAT_ALL;
    private ImageView loadingGraphic;
    private RotateAnimation anim;

    /**
     * Binding callback that connects the UI to the service and, where possible, restores shuffle
     * and repeat state the service kept from an earlier screen.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(final ComponentName className,
                                       final IBinder service) {
            mService = ((AudioPlayerService.AudioPlayerBinder) service)
                    .getService();
            // The pager is built from the service's list so its pages match the service's indices,
            // even when this instance was created without extras.
            initThumbNail(mService.getPlayList(), mService.getCurrentIndex());
            // A stopped player with a nonzero position means the user paused earlier, so the
            // button shows play and the next tap resumes instead of pausing.
            if (!mService.isPlaying() && mService.getCurrentTrackPosition() > 0) {
                isPause = true;
                audio_play.setImageResource(R.drawable.ic_player_play);
            }
            setUICallback();
            // The screen is visible again, so the status-bar notification posted by onStop is no
            // longer needed.
            mService.dismissNotify();
            if (mPlayList == null || mPlayList.size() == 0) {
                mPlayList = mService.getPlayList();
            }
            if (mService.playListOrigin != null) {
                mPlayListOrigin = mService.playListOrigin;
            }
            boolean needRestoreFromService = false;
            // A null pagingVO means the activity got no paging data of its own, so the service's
            // copy is adopted and the rest of its saved state is trusted.
            if (pagingVO == null) {// make from notification
                pagingVO = mService.pagingVO;
                needRestoreFromService = true;
            } else {
                // Only when the service is still holding the same list id and folder id is its
                // shuffle and repeat state carried over; a different list keeps this instance's
                // defaults.
                if (mService.curListId.equals(pagingVO.listId) && mService.curFolderId.equals(pagingVO.folderId)) {
                    /* open the same list as before(e.g. was in service).
                    In other case we will reinitialize everything*/
                    needRestoreFromService = true;
                }
            }
            if (needRestoreFromService) {
                if (mService.inShuffleMode) {
                    inShuffleMode = true;
                    shuffleBtn.setImageResource(R.drawable.ic_player_shuffle_on_selector);
                    // The service stored the shuffled order in onStop; reapplying it keeps the
                    // pager and service indices aligned with the order the user saw.
                    mPlayList = mService.shuffledList;
                    mService.setPlayList(mPlayList, mService.getCurrentIndex());
                }
                if (mService.repeatType != REPEAT_TYPE_UNREPEAT) {
                    repeatType = mService.repeatType;
                    if (repeatType != REPEAT_TYPE_UNREPEAT) {
                        switch (repeatType) {
                            case REPEAT_TYPE_REPEAT_CURRENT:
                                repeatBtn.setImageResource(R.drawable.ic_player_repeat_one_selector);
                                break;
                            case REPEAT_TYPE_REPEAT_ALL:
                                repeatBtn.setImageResource(R.drawable.ic_player_repeat_all_selector);
                                // Looping in the service is switched on only for repeat-all;
                                // repeat-current is handled by onComplete resetting the player
                                // instead.
                                mService.setEnableLooping(true);
                                break;
                        }
                    }
                }
            }

            boolean isReinit = ((AudioPlayerService.AudioPlayerBinder) service).isServiceReinit();
            // A freshly reinitialised service is started playing unless the screen came from the
            // notification, where the existing session should just be shown; otherwise the UI is
            // synced to what the service already plays, unless the player is being shut down.
            if (isReinit && !mStartFromNotif) {
                mService.begin();
            } else if (!mStopPlayingWhenExit) {
                refreshUI();
            }
            // Set last so opusUnbindService only calls unbindService after a connection has
            // actually been made.
            serviceBinded = true;
        }

        @Override
        public void onServiceDisconnected(final ComponentName arg0) {
            // Dropping the reference makes onStart bind again the next time the screen becomes
            // visible.
            mService = null;
            serviceBinded = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCloseItemInSubMenu = true;
        setContentView(R.layout.audio_view);
        // Extras carry parcelable ViewerItems, so the class loader must be set before
        // getParcelableArrayList can unparcel them.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.setClassLoader(ViewerItem.class.getClassLoader());
            ArrayList<ViewerItem> playList = bundle.getParcelableArrayList(AUDIOS);
            if (playList != null) {
                int firstTrackIndex = bundle.getInt(AUDIO_INDEX);
                mPlayList = playList;
                // The original order is a separate shallow copy, so later shuffling of mPlayList
                // never reorders it.
                mPlayListOrigin = clonePlayList(mPlayList);
                mFirstTrackIndex = firstTrackIndex;
                // Repeat-all makes no sense with one track, so a single-item list starts with
                // repeat off.
                if (mPlayList.size() == 1) {
                    repeatType = REPEAT_TYPE_UNREPEAT;
                } else {
                    repeatType = REPEAT_TYPE_REPEAT_ALL;
                }
            }
        }
        mPlayOrder = PLAY_ORDER_FORWARD;
        mStopPlayingWhenExit = false;

        mStartFromNotif = getIntent()
                .getBooleanExtra(START_FROM_NOTIF, false);
        // A notification launch reuses the running service; otherwise the service is started with
        // the list so that the flag-less bind in onStart can connect to it.
        if (!mStartFromNotif) {
            if (mPlayList != null && mFirstTrackIndex != -1) {
                startService(mPlayList, mFirstTrackIndex);
            }
        }
        // Views must exist before the service connects, because onServiceConnected updates buttons
        // and the pager; binding only happens later in onStart.
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds on each start while no service reference is held; if one is still held, only the
        // notification is hidden.
        if (mService == null) {
            bindService();
        } else {
            mService.dismissNotify();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a screen leaving while audio keeps playing posts the notification and hands its
        // state to the service; a paused or exiting player does neither.
        if (!mStopPlayingWhenExit && !isPause && mService != null) {
            mService.showNotify();// show in Status bar
            //send data
            mService.pagingVO = this.pagingVO;
            mService.inShuffleMode = inShuffleMode;
            mService.playListOrigin = mPlayListOrigin;
            if (inShuffleMode) {
                mService.shuffledList = mPlayList;
            }
            mService.repeatType = repeatType;
            if (pagingVO != null) {
                mService.curListId = pagingVO.listId;
                mService.curFolderId = pagingVO.folderId;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        opusUnbindService();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a stopped player shuts the service down, while a
        // playing one is only unbound so playback continues in the background.
        super.onBackPressed();
        if (mService != null) {
            if (!mService.isPlaying()) {
                exitAudioPlayer();
            } else {
                opusUnbindService();
            }
        }
    }

    /**
     * Overridden with an empty body, so super's saving of instance state is skipped.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            case R.id.action_overflow: {
                // The popup is anchored to the overflow item's on-screen view, looked up by the
                // same id as the menu item.
                View menuItemView = findViewById(id);
                PopupMenu subMenu = mMenuFactory.create(menuItemView, mMenuType);
                subMenu.show();
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @SuppressLint("NewApi")
    private void refreshUI() {
        // After a notification launch this instance had no extras, so the list and index come from
        // the service and the options menu is rebuilt for the current track.
        if (mStartFromNotif) {
            mPlayList = mService.getPlayList();
            mFirstTrackIndex = mService.getCurrentIndex();
            supportInvalidateOptionsMenu();
        }
        pager.setCurrentItem(mService.getCurrentIndex());
        // While the service is still preparing the track, controls are hidden and the spinner
        // shown; onPlay later reveals them.
        if (mService.isPending()) {
            controlBox.setVisibility(View.INVISIBLE);
            seekBox.setVisibility(View.INVISIBLE);
            progressLoading();
        } else {
            progressDismiss();
            updateSeekbar(mService.getCurrentTrackPosition(), mService.getCurrentTrackDuration());
            controlBox.setVisibility(View.VISIBLE);
            // From the notification the service may be paused, so the button and flag are set to
            // match instead of assuming playback.
            if (mStartFromNotif && !mService.isPlaying()) {
                audio_play.setImageResource(R.drawable.ic_player_play_btn);
                isPause = true;
            }
            seekBox.setVisibility(View.VISIBLE);
        }
        updateActionBar(mService.getCurrentTrack());
    }

    @Override
    protected void removeItemsFromPlayList(String id) {
        mService.removeItemsFromPlayList(id);
    }

    private void setUICallback() {
        // Registers callbacks that the service uses to drive the UI; it replaces any listener set
        // by an earlier screen instance.
        mService.setOnPlayingStatusListener(new AudioPlayerService.OnPlayingStatusListener() {
            @Override
            public void onExit() {
                exitViewer();
            }

            @Override
            public void onError(ViewerItem track, String errMsg) {
                // A track that fails to play is skipped in the direction of the last move, so
                // errors never stall the queue.
                if (mPlayOrder == PLAY_ORDER_FORWARD) {
                    mService.playNext();
                } else {
                    mService.playPrevious();
                }
            }

            @Override
            public void onPlay(ViewerItem track, int index, long curPosition, long duration) {
                // UI updates are skipped while the screen is in the background; refreshUI resyncs
                // when it comes back.
                if (isInForeground()) {
                    progressDismiss();
                    updateSeekbar(curPosition, duration);
                    initControlBox();
                    controlBox.setVisibility(View.VISIBLE);
                    seekBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResume(ViewerItem track) {
                audio_play.setImageResource(R.drawable.ic_player_pause_btn);

            }

            @Override
            public void onPause(ViewerItem track) {
                audio_play.setImageResource(R.drawable.ic_player_play_btn);
            }

            @Override
            public void onPauseAndChangeFlag() {
                audio_play.setImageResource(R.drawable.ic_player_play_btn);
                isPause = true;
            }

            @Override
            public void onLoading(ViewerItem track, int index) {
                if (isInForeground()) {
                    // The pager follows the service's index only when the change did not come from
                    // a swipe, so an in-progress user swipe is not jumped over.
                    if (!onPageChange.mUserScrollChange) {
                        pager.setCurrentItem(index);
                    }
                    controlBox.setVisibility(View.INVISIBLE);
                    seekBox.setVisibility(View.INVISIBLE);
                    progressLoading();
                    updateActionBar(track);
                    renderPrevNextBtns();
                }
            }

            @Override
            public void onComplete(ViewerItem track, int index) {
                mPlayOrder = PLAY_ORDER_FORWARD;
                // The marker is saved at the full duration, recording the track as played to the
                // end.
                saveMakerPos(mService.getCurrentTrack(), mService.getCurrentTrackDuration());
                // Repeat-current replays by resetting the player on the same track; every other
                // mode advances, and wrap-around at the end depends on the looping flag set on the
                // service.
                if (repeatType == REPEAT_TYPE_REPEAT_CURRENT) {
                    mService.resetMediaPlayer(false);
                } else {
                    mService.playNext();
                }
            }

            @Override
            public void onLoop() {
            }

            @Override
            public void onBuffering(ViewerItem track) {
                controlBox.setVisibility(View.INVISIBLE);
                progressLoading();
            }

            @Override
            public void onBufferingComplete(ViewerItem track) {
                controlBox.setVisibility(View.VISIBLE);
                progressDismiss();
            }

            @Override
            public void onDelete(ViewerItem track) {
                mService.playNext();
            }

            @Override
            public void onPlayListChanged() {
                mPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void setPauseFlag(boolean isPaused) {
                isPause = isPaused;
            }

            @Override
            public void intendPlayNext(int curIndex) {
                // Lets paging fetch the neighbouring page before the service moves past the loaded
                // window.
                loadPageFromDbIfNeed(curIndex + 1);
            }

            @Override
            public void intendPlayPrevious(int curIndex) {
                loadPageFromDbIfNeed(curIndex - 1);
            }

            @Override
            public void onTaskRemoved() {
                // The task was swiped away, so the binding is released without stopping the
                // service.
                opusUnbindService();
            }

        });

        mService.setOnPlayingProgressListener(new AudioPlayerService.OnPlayingProgressListener() {
            @Override
            public void onProgress(ViewerItem track, int played, long duration) {
                updateSeekbarProgress(played, duration);
            }

            @Override
            public void onSecondaryProgress(ViewerItem track, int percent) {
                updateSeekbarSecondaryProgress(percent);
            }
        });
    }

    private void loadPageFromDbIfNeed(int curIndex) {
        // Paging only runs when repeat-all is off and the target index is inside the current list;
        // the anchor is the first original item when moving to index 0, otherwise the last one.
        if (repeatType != REPEAT_TYPE_REPEAT_ALL && mPlayList != null && mPlayList.size() > curIndex && needLoadPageFromDb) {
            AppItem currentItem = getCurrentFile(curIndex == 0 ? mPlayListOrigin.get(0) : mPlayListOrigin.get(mPlayListOrigin.size() - 1));
            loadItemsFromDbIfNeed(curIndex, currentItem, new PagingTask.ICallback() {
                @Override
                public void onPageDataReceived(ArrayList<FileVO> newItemList) {
                    // Each FileVO from the page query is turned into a playable item before being
                    // merged into the window.
                    ArrayList<ViewerItem> itemsFromPageQuery = new ArrayList<ViewerItem>();
                    for (FileVO file : newItemList) {
                        itemsFromPageQuery.add(FileHelper.getAudioItem(file));
                    }
                    // Going forward appends the new page and drops the first halfPage items; going
                    // backward prepends it and keeps the first 101, so the window slides rather
                    // than grows.
                    if (isForward) {
                        mPlayListOrigin.addAll(itemsFromPageQuery);
                        mPlayListOrigin = new ArrayList<ViewerItem>(mPlayListOrigin.subList(halfPage, mPlayListOrigin.size()));
                    } else {
                        mPlayListOrigin.addAll(0, itemsFromPageQuery);
                        mPlayListOrigin = new ArrayList<ViewerItem>(mPlayListOrigin.subList(0, 101));
                    }

                    // Without shuffle, play order is just a fresh copy of the original order; with
                    // shuffle, only the new page is shuffled and merged at the same end, so the
                    // order already played stays put.
                    if (!inShuffleMode) {
                        mPlayList = clonePlayList(mPlayListOrigin);
                    } else {
                        itemsFromPageQuery = shuffleList(itemsFromPageQuery);
                        if (isForward) {
                            mPlayList.addAll(itemsFromPageQuery);

                            mPlayList = new ArrayList<ViewerItem>(mPlayList.subList(halfPage, mPlayList.size()));
                        } else {
                            mPlayList.addAll(0, itemsFromPageQuery);
                            mPlayList = new ArrayList<ViewerItem>(mPlayList.subList(0, 101));
                        }
                    }
                    // Clearing the flag makes initThumbNail build a new adapter over the new list
                    // starting at indexFromPaging.
                    mIsPagerInit = false;
                    initThumbNail(mPlayList, indexFromPaging);

                    if (mService != null) {
                        mService.setPlayList(mPlayList, indexFromPaging);
                    }
                }
            });
        }
    }

    @Override
    protected int getPlayListSize() {
        // Returns 0 rather than failing when no list has been loaded yet.
        return mPlayList != null ? mPlayList.size() : 0;
    }

    private void initControlBox() {
        // Called when a track actually starts, so the local flag and the button both switch to the
        // playing state.
        isPause = false;
        audio_play.setImageResource(R.drawable.ic_player_pause_btn);
    }

    private void updateSeekbar(long playedTime, long duration) {
        // Sets the elapsed text and progress first; the marker and total time need the current
        // track.
        updateSeekbarProgress(playedTime, duration);
        ViewerItem currentTrack = mService.getCurrentTrack();
        if (currentTrack != null) {
            int markedPos = currentTrack.playOffset;
            if (markedPos > 0) {
                // The ratio against a millisecond duration is scaled by 1000, e.g. playOffset 30
                // with duration 120000 gives 0.25, the fraction moveMarker receives.
                float markedProgress = (1000f * markedPos) / duration;
                seekBar.moveMarker(markedProgress);
            }
            // Milliseconds are split into clock fields with integer division, e.g. 3725000 ms is
            // 3725 s, which prints as 01:02:05.
            long totalSeconds = duration / 1000;
            long hour = totalSeconds / 60 / 60;
            long minute = (totalSeconds / 60) % 60;
            long second = totalSeconds % 60;
            durationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
        }
    }

    public void updateSeekbarProgress(long playedTime, long duration) {
        long totalSeconds = playedTime / 1000;
        long hour = totalSeconds / 60 / 60;
        long minute = (totalSeconds / 60) % 60;
        long second = totalSeconds % 60;
        playedTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));

        // Progress is computed from whole seconds: played 65000 ms of 130000 ms with a max of 1000
        // gives 65 / 130 * 1000 = 500.
        int progress = (int) ((float) totalSeconds / (duration / 1000) * seekBar.getMax());
        seekBar.setProgress(progress);
    }

    public void updateSeekbarSecondaryProgress(int percent) {
        // Buffer percent is mapped onto the bar's range, e.g. 40 with a max of 1000 gives 400.
        int secondaryProgress = (int) (percent / 100f * seekBar.getMax());
        seekBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Passes the list, the starting index and whether the open file is in trash to the service in
     * one start intent.
     */
    private void startService(ArrayList<ViewerItem> playList, int firstIndex) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("com.meltavex.storage.service.AudioPlayerService.play_list", playList);
        intent.putExtra("com.meltavex.storage.service.AudioPlayerService.first_track", firstIndex);
        intent.setClass(this, AudioPlayerService.class);
        boolean isInTrashFolder = false;
        // Only a real file item that is marked trashed sets the flag; any other item type leaves
        // it false.
        AppItem fileItem = getCurrentFile();
        if (ItemHelper.isFile(fileItem)) {
            FileVO file = ItemHelper.getFile(fileItem);
            if (file != null && file.isTrashed()) {
                isInTrashFolder = true;
            }
        }
        intent.putExtra("com.meltavex.storage.view.AudioViewComponent.delete_in_trash", isInTrashFolder);
        startService(intent);
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, AudioPlayerService.class);
        // Flag 0 means no BIND_AUTO_CREATE, so the connection only arrives once the service has
        // been started by startService.
        bindService(intent, mConnection, 0);
    }

    private void stopService() {
        Intent intent = new Intent(this, AudioPlayerService.class);
        stopService(intent);
    }

    private void opusUnbindService() {
        // The flag keeps unbindService from being called twice or before a connection, which
        // Android rejects with an exception.
        if (serviceBinded) {
            unbindService(mConnection);
            serviceBinded = false;
        }
    }

    @Override
    protected ArrayList<ViewerItem> getItems() {
        return mPlayList;
    }

    @Override
    protected ViewerItem getCurrentItem() {
        // Before the service is bound the item comes from the starting index in the local list;
        // after binding the service's current track is used.
        return (mPlayList == null || mPlayList.size() == 0) ? null
                : mService == null ? mPlayList.get(mFirstTrackIndex)
                : mService.getCurrentTrack();
    }

    @Override
    protected void updateCurrentItem(ViewerItem item) {
        // Only a valid starting index lets the item be replaced; before binding the local list is
        // patched in place, after binding the service updates its own track.
        if (mFirstTrackIndex >= 0 && mPlayList != null && mPlayList.size() != 0 && mFirstTrackIndex < mPlayList.size()) {
            if (mService == null) {
                mPlayList.remove(mFirstTrackIndex);
                mPlayList.add(mFirstTrackIndex, item);
            } else {
                mService.updateCurrentTrack(item);
            }
            super.updateCurrentItem(item);
        }
    }

    @Override
    protected void exitViewer() {
        // Stops the service before finish, so closing the viewer also ends playback.
        exitAudioPlayer();
        finish();
    }

    private void initThumbNail(ArrayList<ViewerItem> data, int initIndex) {
        if (!mIsPagerInit) {
            final DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The adapter gets the screen width in pixels, read from the default display.
            mPagerAdapter = new MusicThumbnailAdapter(data, this, metrics.widthPixels);
            pager.setAdapter(mPagerAdapter);
            // The listener starts at initIndex so it can tell swipe direction on the first user
            // swipe.
            onPageChange = new CustomOnPageChangeListener(initIndex);
            pager.setOnPageChangeListener(onPageChange);

            mIsPagerInit = true;
        }
    }

    private void initUI() {
        pager = (ViewPager) findViewById(R.id.thumbnail_view_pager);
        durationTextView = (TextView) findViewById(R.id.duration);
        playedTextView = (TextView) findViewById(R.id.has_played2);
        shuffleBtn = (ImageButton) findViewById(R.id.shuffleBtn);
        repeatBtn = (ImageButton) findViewById(R.id.repeatBtn);
        audio_previous = (ImageButton) findViewById(R.id.prevBtn);
        audio_play = (ImageButton) findViewById(R.id.playBtn);
        audio_next = (ImageButton) findViewById(R.id.nextBtn);
        controlBox = (LinearLayout) findViewById(R.id.controlBox);
        seekBox = (LinearLayout) findViewById(R.id.bar_box);
        // Controls and seek bar stay hidden until a track is loaded; onPlay or refreshUI shows
        // them.
        controlBox.setVisibility(View.INVISIBLE);
        seekBox.setVisibility(View.INVISIBLE);
        loadingGraphic = (ImageView) findViewById(R.id.loadingGraphic);
        loadingGraphic.setVisibility(View.INVISIBLE);

        // The spinner rotates about its own center, one full turn
        // every 1500 ms, repeating forever.
        anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1500);

        // The click handlers call mService directly, relying on the controls staying hidden until
        // the service has connected and reported a track.
        audio_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mService.playPrevious();
            }
        });

        audio_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any tap on play clears this service flag before toggling playback.
                mService.dialogPopuped = false;
                if (isPause) {
                    mService.resume();
                    isPause = false;
                } else {
                    mService.pause();
                    isPause = true;
                    // Pausing stores the current position as the track's marker so playback can be
                    // resumed there later.
                    saveMakerPos(mService.getCurrentTrack(), mService.getCurrentTrackPosition());
                }
            }
        });
        audio_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mService.playNext();
            }
        });

        seekBar = (MarkerSeekBar) findViewById(R.id.seekbar2);
        seekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    private int mSeekProgress;

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek happens once on release, using the last position computed while
                        // dragging, rather than on every progress change.
                        mService.fastSeekTo(mSeekProgress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekbar,
                                                  int progress, boolean fromUser) {
                        // Only user drags are converted; progress set by updateSeekbarProgress is
                        // ignored so playback updates do not trigger seeks.
                        if (fromUser) {
                            long duration = mService.getCurrentTrackDuration();
                            // The bar position maps linearly to time, e.g. progress 250 of max
                            // 1000 on a 200000 ms track gives 50000 ms.
                            int msec = (int) (duration * ((float) progress / seekbar
                                    .getMax()));
                            mSeekProgress = msec;
                            updateSeekbarProgress(msec, duration);
                        }
                    }
                });

        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is reordered first and the flag flipped afterwards, so the reorder
                // methods see the mode being left.
                if (inShuffleMode) {
                    unShufflePlayList();
                    shuffleBtn.setImageResource(R.drawable.ic_player_shuffle_off_selector);
                } else {
                    shufflePlayList();
                    shuffleBtn.setImageResource(R.drawable.ic_player_shuffle_on_selector);
                }
                inShuffleMode = !inShuffleMode;
            }
        });

        renderRepeatBtn();
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps cycle off to one to all to off; with a single track the cycle skips
                // repeat-all and goes from one back to off.
                switch (repeatType) {
                    case REPEAT_TYPE_UNREPEAT:
                        repeatType = REPEAT_TYPE_REPEAT_CURRENT;
                        repeatBtn.setImageResource(R.drawable.ic_player_repeat_one_selector);
                        if (mService != null) {
                            mService.setEnableLooping(false);
                        }
                        break;
                    case REPEAT_TYPE_REPEAT_CURRENT:
                        if (mPlayList.size() > 1) {
                            repeatType = REPEAT_TYPE_REPEAT_ALL;
                            repeatBtn.setImageResource(R.drawable.ic_player_repeat_all_selector);
                            if (mService != null) {
                                mService.setEnableLooping(true);
                            }
                        } else {
                            repeatType = REPEAT_TYPE_UNREPEAT;
                            repeatBtn.setImageResource(R.drawable.ic_player_repeat_off_selector);
                        }
                        break;
                    case REPEAT_TYPE_REPEAT_ALL:
                        repeatType = REPEAT_TYPE_UNREPEAT;
                        repeatBtn.setImageResource(R.drawable.ic_player_repeat_off_selector);
                        if (mService != null) {
                            mService.setEnableLooping(false);
                        }
                        break;
                }
                // Prev and next visibility depends on the new repeat mode, so it is recomputed
                // after each change.
                renderPrevNextBtns();
            }
        });
        repeatBtn.setOnLongClickListener(longTouchBtnsListener);
        shuffleBtn.setOnLongClickListener(longTouchBtnsListener);
        audio_play.setOnLongClickListener(longTouchBtnsListener);
        audio_next.setOnLongClickListener(longTouchBtnsListener);
        audio_previous.setOnLongClickListener(longTouchBtnsListener);
    }

    /**
     * A long press shows a toast naming the button's action or current mode and consumes the event
     * by returning true.
     */
    private View.OnLongClickListener longTouchBtnsListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == repeatBtn.getId()) {
                switch (repeatType) {
                    case REPEAT_TYPE_UNREPEAT:
                        ToastHelper.show(R.string.repeat_is_off);
                        break;
                    case REPEAT_TYPE_REPEAT_CURRENT:
                        ToastHelper.show(R.string.repeat_current_track);
                        break;
                    case REPEAT_TYPE_REPEAT_ALL:
                        ToastHelper.show(R.string.repeat_playlist);
                        break;
                }
            } else if (v.getId() == shuffleBtn.getId()) {
                if (inShuffleMode) {
                    ToastHelper.show(R.string.shuffle_is_on);
                } else {
                    ToastHelper.show(R.string.shuffle_is_off);
                }
            } else if (v.getId() == audio_play.getId()) {
                ToastHelper.show(R.string.action_play);
            } else if (v.getId() == audio_next.getId()) {
                ToastHelper.show(R.string.next_track);
            } else if (v.getId() == audio_previous.getId()) {
                ToastHelper.show(R.string.previous_track);
            }
            return true;
        }
    };

    private void renderRepeatBtn() {
        switch (repeatType) {
            case REPEAT_TYPE_UNREPEAT:
                repeatBtn.setImageResource(R.drawable.ic_player_repeat_off_selector);
                break;
            case REPEAT_TYPE_REPEAT_CURRENT:
                repeatBtn.setImageResource(R.drawable.ic_player_repeat_one_selector);
                break;
            case REPEAT_TYPE_REPEAT_ALL:
                repeatBtn.setImageResource(R.drawable.ic_player_repeat_all_selector);
                break;
        }
    }

    private void renderPrevNextBtns() {
        // With one track or none there is nowhere to move, so both buttons are hidden.
        if (mPlayList == null || mPlayList.size() <= 1) {
            audio_previous.setVisibility(View.INVISIBLE);
            audio_next.setVisibility(View.INVISIBLE);
        } else {
            if (repeatType == REPEAT_TYPE_REPEAT_ALL) {
                audio_previous.setVisibility(View.VISIBLE);
                audio_next.setVisibility(View.VISIBLE);
            } else if (repeatType == REPEAT_TYPE_REPEAT_CURRENT && mService != null) {
                int index = mService.getCurrentIndex();
                if (index == 0) {
                    audio_previous.setVisibility(View.INVISIBLE);
                    audio_next.setVisibility(View.VISIBLE);
                } else if (index == mPlayList.size() - 1) {
                    audio_previous.setVisibility(View.VISIBLE);
                    audio_next.setVisibility(View.INVISIBLE);
                } else {
                    audio_previous.setVisibility(View.VISIBLE);
                    audio_next.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void shufflePlayList() {
        if (mPlayListOrigin != null && mService != null) {
            int index = mService.getCurrentIndex();
            ViewerItem currrentMedia = mService.getCurrentTrack();
            // shuffleList empties mPlayList while building the new order, which is why the
            // shuffled result is assigned straight back.
            mPlayList = shuffleList(mPlayList);
            if (currrentMedia != null) {
                // The current track is pulled out by dbid and reinserted at the service's current
                // index, so the index stays valid and playback continues without a jump.
                for (int i = 0; i < mPlayList.size(); i++) {
                    if (mPlayList.get(i).dbid.equals(currrentMedia.dbid)) {
                        mPlayList.remove(i);
                        break;
                    }
                }
            }
            // A negative index, meaning no current track, is clamped so the insert lands at the
            // front.
            if (index < 0) {
                index = 0;
            }
            mPlayList.add(index, currrentMedia);
            mService.setPlayList(mPlayList, index);
        }
    }

    private void unShufflePlayList() {
        if (mPlayListOrigin != null && mService != null) {
            int index;
            ViewerItem currrentMedia = mService.getCurrentTrack();
            // The original order is restored and the current track is found in it by dbid; if it
            // is not found, index 0 is used.
            mPlayList = clonePlayList(mPlayListOrigin);
            index = 0;
            if (currrentMedia != null) {
                for (int i = 0; i < mPlayList.size(); i++) {
                    if (mPlayList.get(i).dbid.equals(currrentMedia.dbid)) {
                        index = i;
                        break;
                    }
                }
            }
            mService.setPlayList(mPlayList, index);
        }
    }

    /**
     * Draws items at random from srcLst until it is empty, so the argument is consumed and the
     * caller must use the returned list.
     */
    private ArrayList<ViewerItem> shuffleList(ArrayList<ViewerItem> srcLst) {
        ArrayList<ViewerItem> shuffledLst = new ArrayList<ViewerItem>();
        int index;
        while (srcLst.size() > 0) {
            index = (int) (Math.random() * srcLst.size());
            shuffledLst.add(srcLst.get(index));
            srcLst.remove(index);
        }

        return shuffledLst;
    }

    /**
     * Copies only the references, so both lists share the same ViewerItem objects while keeping
     * separate order.
     */
    private ArrayList<ViewerItem> clonePlayList(ArrayList<ViewerItem> srcLst) {
        ArrayList<ViewerItem> dstLst = new ArrayList<ViewerItem>();
        for (ViewerItem item : srcLst) {
            dstLst.add(item);
        }

        return dstLst;
    }

    public void saveMakerPos(ViewerItem track, long msec) {
        if (track != null) {
            String mediaDbid = track.dbid;
            // TimeUnit truncates, e.g. 65999 ms becomes 65 seconds.
            int playedSeconds = (int) TimeUnit.MILLISECONDS
                    .toSeconds(msec);
            // Markers are only saved for items that are not from the gallery, pin nodes, Dropbox
            // or Google Drive; the save runs as an async task with the seek bar so the result can
            // be shown.
            if (!track.isFromGallery() && !PinNodeHelper.isPinNodeId(mediaDbid) && !track.isFromDropbox() && !track.isFromGoogleDrive()) {
                new MarkerSaveTask(Controller.getInstance(getContentResolver()),
                        seekBar, this).execute(mediaDbid,
                        Integer.valueOf(playedSeconds), track.storageId, track.shareUserId);
            }
        }
    }

    public void exitAudioPlayer() {
        opusUnbindService();
        stopService();
        // The flag makes onStop skip the notification handoff and onServiceConnected skip the UI
        // refresh after exiting.
        mStopPlayingWhenExit = true;
    }

    public void progressLoading() {
        // Starting only when not already visible keeps repeated loading callbacks from restarting
        // the spin from zero.
        if (loadingGraphic != null && loadingGraphic.getVisibility() != View.VISIBLE) {
            loadingGraphic.setVisibility(View.VISIBLE);
            loadingGraphic.setAnimation(anim);
            loadingGraphic.startAnimation(anim);
        }
    }

    public void progressDismiss() {
        if (loadingGraphic != null) {
            loadingGraphic.clearAnimation();
            // GONE is used here while initUI uses INVISIBLE; progressLoading checks for not
            // VISIBLE, so it works after either.
            loadingGraphic.setVisibility(View.GONE);
        }
    }

    /**
     * Tells user swipes apart from pager moves made in code and turns a swipe into a next or
     * previous command on the service.
     */
    private class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public boolean mUserScrollChange;
        private int mPreviousState = -1;
        private int mPageIndex;

        public CustomOnPageChangeListener(int firstIndex) {
            mPageIndex = firstIndex;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging followed by settling marks a user swipe; settling followed by idle clears
            // the mark.
            if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING
                    && state == ViewPager.SCROLL_STATE_SETTLING) {
                mUserScrollChange = true;
            } else if (mPreviousState == ViewPager.SCROLL_STATE_SETTLING
                    && state == ViewPager.SCROLL_STATE_IDLE) {
                mUserScrollChange = false;
            }
            mPreviousState = state;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // A pager move made in code only records the index, while a swipe to a higher page
            // plays next and any other swipe plays previous.
            if (!mUserScrollChange) {
                mPageIndex = index;
            } else {
                if(index > mPageIndex) {
                    mService.playNext();
                } else {
                    mService.playPrevious();
                }
                // The stored index is then taken from the service, so the next swipe compares
                // against the track actually playing.
                mPageIndex = mService.getCurrentIndex();
                mUserScrollChange = false;
            }
        }
    }

    public void updateActionBar(ViewerItem track) {
        if(track == null) {
            return;
        }
        // Pin, Dropbox and Google Drive tracks have no local file record, so they only get the
        // default icons.
        if (track.isPinItem() || track.isFromDropbox() || track.isFromGoogleDrive()) {
            updateActionBarIcons();
        } else {
            Controller controller = Controller.getInstance();
            // Local tracks keep their numeric database id in dbid, parsed here to look up the file
            // record.
            long fileDbid = Long.parseLong(track.dbid);
            FileVO file = controller.getFileByDBID(fileDbid);
            if (file != null) {
                String fileName = "";
                if (file.name != null) {
                    int extensionStart = file.name.lastIndexOf(".");
                    // The title drops the extension after the last dot, e.g. song.mp3 gives song,
                    // a name with no dot is kept whole, and .mp3 gives an empty title.
                    fileName = extensionStart >= 0 ? file.name.substring(0, extensionStart) : file.name;
                }
                mActionBar = ActionBarHelper.getGradientActionBar(this, fileName);
                updateActionBarIcons(file);
            } else {
                updateActionBarIcons();
            }
        }
        if (mActionBar != null) {
            // The bar gets a black background last, after any of the branches has replaced or
            // updated mActionBar.
            mActionBar.setBackgroundDrawable(getResources().getDrawable(R.color.black));
        }
    }
}
