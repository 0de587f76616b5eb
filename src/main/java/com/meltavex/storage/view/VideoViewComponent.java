/*
 * Plays a list of ViewerItems from the launching Intent in a full-screen ExoPlayer activity. It
 * offers play/pause, previous/next, seeking, repeat, shuffle and quality controls, and the
 * controls hide a few seconds after they are shown. Each step first resolves the current item's
 * path: a Dropbox or Google Drive short URL, or a pin redirect. It then builds an
 * ExtractorMediaSource, and the player state callbacks drive the seek bar, marker saving and
 * advancing to another item. The player is created and released with the activity lifecycle,
 * keeping the stopped position and whether it was playing. A bound AudioPlayerService is paused
 * while video plays and resumed when it stops, and the service can in turn pause or resume the
 * video.
 */
package com.meltavex.storage.view;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.PopupMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.asynctasks.GetPinFileRedirectionTask;
import com.meltavex.storage.asynctasks.MarkerSaveTask;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.ActionBarHelper;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.ExoPlayerControlHelper;
import com.meltavex.storage.helpers.FileHelper;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.PinNodeHelper;
import com.meltavex.storage.helpers.ScreenHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.net.HttpDataSourceFactory;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.utils.NetworkChecker;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.SharedObjectItem;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.view.dialog.VideoQualityDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@SuppressLint("NewApi")
public class VideoViewComponent extends AbsBasicViewer implements SeekBar.OnSeekBarChangeListener,
                                                                  ExoPlayer.EventListener, AudioPlayerService.VideoCallBack, IMenuView {

    /**
     * Intent extra keys: EXTRA_VIDEOS holds the parcelable ViewerItem list and EXTRA_VIDEO_INDEX
     * the starting position in it.
     */
    public static final String          EXTRA_VIDEOS                     = "videos";
    public static final String          EXTRA_VIDEO_INDEX                = "video_index";
    /**
     * Both intervals are milliseconds: the controls hide 3 s after the timer starts, and the seek
     * bar and elapsed time refresh once per second.
     */
    private static final long           HIDE_VIDEO_CONTROLS_INTERVAL     = 3000;
    private static final long           VIDEO_PROGRESS_INTERVAL          = 1000;
    /**
     * Repeat modes cycled by repeatAction; playback starts in REPEAT_ALL, which wraps the playlist
     * at either end.
     */
    private static final int            REPEAT_TYPE_UNREPEAT             = 0x00000000;
    private static final int            REPEAT_TYPE_REPEAT_CURRENT       = 0x00000001;
    private static final int            REPEAT_TYPE_REPEAT_ALL           = 0x00000002;
    @BindString(R.string.app_name)      String mAppName;
    private       int                   repeatType                       = REPEAT_TYPE_REPEAT_ALL;
    private boolean inShuffleMode                 = false;
    //region fields
    @BindView(R.id.video_view_exoplayer_view)      SimpleExoPlayerView mExoPlayerView;
    @BindView(R.id.video_view_play_button)         ImageButton         mPlayButton;
    @BindView(R.id.video_view_preview_button)      ImageButton         mPreviousButton;
    @BindView(R.id.video_view_next_button)         ImageButton         mNextButton;
    @BindView(R.id.video_view_seekbar)             MarkerSeekBar mSeekBar;
    @BindView(R.id.video_view_past_time_text_view) TextView            mPastTimeTextView;
    @BindView(R.id.video_view_duration_text_view)  TextView            mDurationTextView;
    @BindView(R.id.video_view_control_layout)      View                mControlView;
    @BindView(R.id.video_view_progress_layout)     View                mVideoProgressView;
    @BindView(R.id.configBtn)          ImageButton configBtn;
    @BindView(R.id.shuffleBtn)                     ImageButton shuffleBtn;
    @BindView(R.id.repeatBtn)                      ImageButton repeatBtn;
    private final DefaultBandwidthMeter mDefaultBandwidthMeter = new DefaultBandwidthMeter();
    /**
     * File names of items that failed to play, each stored once; onPlayerError closes the viewer
     * when its size reaches the playlist size.
     */
    private ArrayList<String>           mVideoErrors;
    private ExoPlayerControlHelper mPlayerControlHelper;
    private SimpleExoPlayer mExoPlayer;
    private ArrayList<ViewerItem> mViewerItems;
    /**
     * Unshuffled copy of the playlist taken at launch; shuffling and unshuffling both rebuild
     * mViewerItems from a clone of this list.
     */
    private ArrayList<ViewerItem> mViewerOriginalItems;
    private int                   mViewerItemIndex;
    private               CountDownTimer mVideoControlsTimer;
    private boolean      mIsVideoControlsShowing;
    /**
     * Playback position in milliseconds, captured in onStop and reapplied, then cleared, in
     * onResume.
     */
    private long         stopPostion                      = 0;
    private String       mCurrentFormats;
    /**
     * True when the user paused with the play button, so that onResume keeps the video paused
     * instead of letting it play on.
     */
    private boolean      clickPause                       = false;
    RxBus rxBus;
    /**
     * Set when a menu action paused playback. While it is true, pausing saves no marker and a
     * playback error does not skip to another item. resumeVideo clears it.
     */
    private               boolean        mIsClickMenu     = false;
    //rx
    private final         Observable     mVideoProgressObservable   = Observable.interval(VIDEO_PROGRESS_INTERVAL, TimeUnit.MILLISECONDS).observeOn(
            AndroidSchedulers.mainThread()).takeWhile(
            (tick) -> ((mExoPlayer != null) && (mPlayerControlHelper.isPlaying()))).repeat();
    /**
     * Passed to setPlayWhenReady when a player is built; releasePlayer stores here whether the old
     * player was playing.
     */
    private               boolean        mShouldAutoPlay;
    //exo player
    private TrackSelector  mTrackSelector;
    private String             mUserAgent;
    //music service configuration
    private AudioPlayerService mAudioService;
    NetworkChecker mNetworkChecker;
    //serviceConnection
    private final ServiceConnection mAudioServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName name, final IBinder binder) {
                mAudioService = ((AudioPlayerService.AudioPlayerBinder) binder).getService();
                mAudioService.setVideoCallBack(VideoViewComponent.this);
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {
                mAudioService = null;
            }
        };

    /**
     * Direction of the last step through the playlist, reused by onPlayerError so that a failing
     * item is skipped in the same direction.
     */
    private boolean mIsPreviousButtonClicked;
    //dagger
    ServerConfig serverConfig;
    //endregion

    //region lifecycle
    @OnTouch(R.id.video_view_exoplayer_view)
    boolean onVideoViewTouch(View view, MotionEvent event) {
        // A tap toggles the controls; returning false leaves the event unconsumed, so the player
        // view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mIsVideoControlsShowing) {
                showControls();
            } else {
                hideControls();
            }
        }
        return false;
    }

    @OnClick(R.id.video_view_play_button)
    void onPlayButtonClick() {
        // clickPause records that this pause came from the user, which onResume then honours.
        if (mPlayerControlHelper.isPlaying()) {
            clickPause = true;
            pauseVideo();
        } else {
            clickPause = false;
            resumeVideo();
        }
    }

    @OnClick(R.id.video_view_preview_button)
    void onPreviewButtonClick() {
        // Steps backward; playVideo(boolean) applies the repeat mode to the step.
        playVideo(true);
    }

    @OnClick(R.id.video_view_next_button)
    void onNextButtonClick() {
        playVideo(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the app name string must be bound before anything below touches them, and
        // injection must come before initEvent, which subscribes on rxBus.
        ButterKnife.bind(this);
        isViewImage = false;
        mVideoErrors = new ArrayList<>();
        mUserAgent = Util.getUserAgent(this, mAppName);
        mShouldAutoPlay = true;
        MeltaVexApplication.get(this).appComponent().inject(this);
        setOnBackPressWhileLoadingListener(() -> finish());
        // initExtras loads the playlist and index before initInterface runs, because its control
        // setup reads the current item.
        initExtras();
        initInterface();
        initProgressDialog();
        bindMusicService();
        mProgressbar = (ProgressBar) this.findViewById(R.id.loadingView);
        // The progress subscription lives in mCompositeSubscription; each tick refreshes the seek
        // bar and the elapsed time.
        mCompositeSubscription.add(mVideoProgressObservable.subscribe(
                tick -> showProgress()
        ));
        // Sets the repeat icon to match the initial REPEAT_ALL mode.
        showRepeat();
        initEvent();
    }

    private void initEvent() {
        // Quality changes are handled one second later on the main thread. The current playback is
        // stopped, and the chosen formats are kept for the next VideoQualityDialog before the
        // event's item is played.
        mCompositeSubscription.add(rxBus.subscribe(Event.VideoQualityChangeEvent.class)
             .delay(1, TimeUnit.SECONDS)
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(event -> {
                 Timber.d("vide quality play item new path =" + event.getViewerItem().path + " format =" + event.getFormats());
                 stopVideo();
                 mCurrentFormats = event.getFormats();
                 playItem(event.getViewerItem());
             }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 24 and later the player is built in onStart and onRestart, while earlier APIs
        // build it in onResume. initPlayer returns at once when a player already exists, so the
        // repeated calls build only one.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23) {
            initPlayer();
        }
        // Restores the position saved by onStop. On API 23 and below initPlayer has just run
        // above; on newer APIs it ran in onStart.
        if (stopPostion > 0){
            mExoPlayer.seekTo(stopPostion);
            stopPostion = 0;
        }

        // A user pause survives going to the background and coming back.
        if (clickPause) {
            pauseVideo();
        }

    }

    @Override
    protected void onPause() {
       super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position is read before releasePlayer nulls the player.
        if (mExoPlayer != null) {
            stopPostion = mExoPlayer.getCurrentPosition();
        }
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        // Music resumes once the video player is gone. The service is then unbound and the pending
        // hide timer cancelled, so its onFinish does not run after destruction.
        releasePlayer();
        resumeMusicPlayer();
        unbindMusicService();
        stopVideoControlsTimer();
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Showing the controls again restarts the hide timer and brings back the system UI after
        // the configuration change.
        if (mIsVideoControlsShowing) {
            showControls();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_overflow) {
            View menuItemView = findViewById(i);
            // The close-player entry is hidden in this viewer. The hide timer is stopped while the
            // popup is open and restarted when it is dismissed, so the controls stay visible under
            // the menu.
            PopupMenu popupMenu = mMenuFactory.create(menuItemView, mMenuType);

            popupMenu.setOnDismissListener(menu -> startVideoControlsTimer());
            popupMenu.show();
            Menu menu = popupMenu.getMenu();
            MenuItem menuItem = menu.findItem(R.id.action_close_player);
            if (menuItem != null) menuItem.setVisible(false);

            stopVideoControlsTimer();
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

    //region exo player callbacks
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        //nothing to do
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        //nothing to do
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // On READY, a playing player pauses background music and a paused one lets it resume.
            // The seek bar is then set up with the duration now known, and any loading dialog is
            // dismissed.
            case ExoPlayer.STATE_READY:
                if (playWhenReady) {
                    pauseMusicPlayer();
                } else {
                    // Player paused
                    resumeMusicPlayer();
                }
                // Runs on every READY, including after seeks, so the marker and max are recomputed
                // each time.
                initSeekBar();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            // At the end of a video the position is saved as the item's marker, and playback moves
            // forward according to the repeat mode.
            case ExoPlayer.STATE_ENDED:
                saveMakerPos();
                playVideo(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        //nothing to do
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // With no network the viewer closes. Otherwise the failing item's name is recorded, and
        // once every item has failed (counted by distinct name) the viewer closes. If not, and no
        // menu action paused playback, it skips in the direction it last moved.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (!mNetworkChecker.isNetworkAvailable()) {
            showToastMessage(R.string.error_network_unavailable);
            finish();
        } else {
            showErrorMessage();
            if (mVideoErrors.size() == mViewerItems.size()) {
                finish();
            } else if (!mIsClickMenu) {
                if (mIsPreviousButtonClicked) {
                    playVideo(true);
                } else {
                    playVideo(false);
                }
            }
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        //nothing to do
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        //nothing to do
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        //nothing to do
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; the once-per-second setProgress calls from showProgress
        // report fromUser as false and are ignored. Progress is in milliseconds because
        // initSeekBar sets the max to the duration.
        if (fromUser) {
            mExoPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //nothing to do
    }

    @Override
    public void onSeekProcessed() {
        //nothing to do
    }

    private boolean finishIfNoVideo() {
        // A list of exactly one item counts as having no video, since removing that item would
        // leave nothing to play.
        if ((mViewerItems == null) || (mViewerItems.size() == 1)) {
            finish();
            return true;
        }
        return false;
    }
    //endregion

    //region base viewer abstract methods
    @Override
    protected ArrayList<ViewerItem> getItems() {
        return mViewerItems;
    }

    @Override
    protected ViewerItem getCurrentItem() {
        // Returns null for an index outside the list instead of throwing.
        if ((mViewerItemIndex < 0) || (mViewerItemIndex >= mViewerItems.size())) return null;
        return mViewerItems.get(mViewerItemIndex);
    }

    @Override
    protected void onMenuItemClicked() {
        // Pauses only if the video is playing, and marks the pause as menu-driven so it saves no
        // marker.
        if (mExoPlayer != null) {
            if (mPlayerControlHelper.isPlaying()) {
                mIsClickMenu = true;
                pauseVideo();
            }
        }
    }

    @Override
    protected int getPlayListSize() {
        // A null playlist counts as zero items.
        return mViewerItems != null ? mViewerItems.size() : 0;
    }

    @Override
    protected void removeItemsFromPlayList(String dbid) {
        // Removes the first pin item with this dbid and breaks right away, because the list is
        // changed inside the for-each. The index then shifts and playVideo(false) steps forward.
        // At 0 it goes to 1 and then 2. Elsewhere, for example at 3, it drops to 2 and steps back
        // to 3, unless repeat-current keeps it at 2.
        if (finishIfNoVideo()) return;
        for (ViewerItem item : mViewerItems) {
            if (item.isPinItem() && item.dbid.equals(dbid)) {
                mViewerItems.remove(item);
                if (mViewerItemIndex == 0) {
                    mViewerItemIndex++;
                } else {
                    mViewerItemIndex--;
                }
                playVideo(false);
                break;
            }
        }
    }

    @Override
    protected boolean removeItemsFromPlayList(boolean trashed) {
        // Keeps only items whose file the controller knows and whose trashed flag equals the
        // argument; everything else is removed. It returns true only when finishIfNoVideo closed
        // the viewer.
        if (finishIfNoVideo()) return true;

        boolean playCurrent = false;
        List<Integer> itemIndexes = new ArrayList<>();
        // Indexes are collected from last to first, so removing them in that order never shifts an
        // index still waiting to be removed. remove(int) is the positional overload here because
        // itemIndex is an int.
        for (int i = mViewerItems.size() - 1; i >= 0; i--) {
            ViewerItem item = mViewerItems.get(i);
            FileVO file = controller.getFileByDBID(item.dbid);
            if (file == null) {
                itemIndexes.add(i);
            } else if (file.isTrashed() != trashed) {
                itemIndexes.add(i);
            }
        }

        for (int itemIndex : itemIndexes) {
            mViewerItems.remove(itemIndex);
            // Each removal at or before the current index shifts it down. Example: [A,B,C,D] at
            // index 2 with C and A removed. Removing 2 sets the index to 1 and marks playCurrent;
            // removing 0 sets it to 0, leaving [B,D]. playVideo(false) then steps to index 1,
            // which is D, the item after C.
            if (itemIndex <= mViewerItemIndex) {
                if (itemIndex == mViewerItemIndex) {
                    playCurrent = true;
                }
                mViewerItemIndex--;
            }
        }
        if (playCurrent) {
            playVideo(false);
        }

        return false;
    }

    @Override
    protected void updateCurrentItem(ViewerItem item) {
        // Replaces the item at the current index in place, keeping the list length and index
        // unchanged, then passes it to the superclass.
        if ((mViewerItemIndex < 0) || (mViewerItems == null) || (mViewerItemIndex >= mViewerItems.size())) return;
        mViewerItems.remove(mViewerItemIndex);
        mViewerItems.add(mViewerItemIndex, item);
        super.updateCurrentItem(item);
    }

    @Override
    protected int getLayout() {
        return R.layout.video_view;
    }

    @Override
    public void invalidate() {
        //nothing to do
    }

    @Override
    public void notifyData() {

    }
    //endregion

    //region internal methods
    private void initPlayer() {
        // Returns at once if a player exists, so repeated lifecycle calls do not build a second
        // one.
        if (mExoPlayer != null) {
            return;
        }
        //initialize
        Handler mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, mTrackSelector, loadControl);

        mExoPlayer.addListener(this);
        // Playback starts on its own unless the previous player was released while paused.
        mExoPlayer.setPlayWhenReady(mShouldAutoPlay);
        mPlayerControlHelper = new ExoPlayerControlHelper(mExoPlayer);
        mExoPlayerView.setPlayer(mExoPlayer);

        // Builds the player and at once starts loading the current item.
        playVideo();
    }

    private void initExtras() {
        // Without extras the playlist fields and index keep their defaults.
        if (getIntent().getExtras() == null) return;
        //play list
        Bundle extras = getIntent().getExtras();
        // The class loader is set so the bundle can unmarshal the ViewerItem parcelables.
        extras.setClassLoader(ViewerItem.class.getClassLoader());
        mViewerItems = extras.getParcelableArrayList(EXTRA_VIDEOS);
        mViewerItemIndex = extras.getInt(EXTRA_VIDEO_INDEX);
        // Cloned so that later shuffles rebuild from the launch order even after mViewerItems is
        // reordered.
        mViewerOriginalItems = ItemHelper.clonePlayList(mViewerItems);
        parentFolder = (ParcelableNodeDescriptor) extras.getParcelable("parentFolder");
    }

    private void initInterface() {
        mControlView.setVisibility(View.INVISIBLE);
        mVideoProgressView.setVisibility(View.INVISIBLE);
        mExoPlayerView.requestFocus();
        initVideoControls();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        //ActionBar show or hide to when videoView control is showing or hiding
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // When the system bars reappear (the fullscreen flag is cleared) while the controls
            // are hidden, the controls are shown too, except on tablets.
            if (((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)) {
                if (!mIsVideoControlsShowing && !ScreenHelper.isPad(this)) {
                    showControls();
                }
            }
        });
    }

    private void initVideoControls() {
        ViewerItem item = getCurrentItem();
        // Previous and next are hidden for gallery items and for playlists of zero or one item.
        if (item == null || item.isFromGallery() || (mViewerItems == null) || (mViewerItems.size() <= 1)) {
            mPreviousButton.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
        } else {
            mPreviousButton.setVisibility(View.VISIBLE);
            mNextButton.setVisibility(View.VISIBLE);
        }
        mPlayButton.setVisibility(View.VISIBLE);
        mSeekBar.setOnSeekBarChangeListener(this);

        // The quality button appears only when the item offers more than one format.
        if (item != null && item.formats != null && item.formats.size() > 1) {
            configBtn.setVisibility(View.VISIBLE);
        } else {
            configBtn.setVisibility(View.GONE);
        }
    }

    private void initSeekBar() {
        // The duration is cast to int milliseconds and used as the seek bar max. The saved marker
        // is placed as a fraction of it; for example, playOffset 30 with a duration of 120000
        // gives 1000.0f * 30 / 120000 = 0.25.
        int duration = (int) mExoPlayer.getDuration();
        int markerPos = mViewerItems.get(mViewerItemIndex).playOffset;
        if (markerPos > 0) {
            mSeekBar.moveMarker(1000.0f * markerPos / duration);
        }
        mSeekBar.setMax(duration);
        mDurationTextView.setText(getFormattedTime(duration));
    }

    private String getFormattedTime(int millisSeconds) {
        // Formats milliseconds as hours, minutes and seconds, each padded to at least two digits.
        // 3725000 gives 01:02:05 (1 hour, 62 % 60 = 2 minutes, 3725 % 60 = 5 seconds). Hours are
        // not wrapped, so 100 hours prints as 100.
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisSeconds), TimeUnit.MILLISECONDS.toMinutes(millisSeconds) % TimeUnit.HOURS.toMinutes(1),
                             TimeUnit.MILLISECONDS.toSeconds(millisSeconds) % TimeUnit.MINUTES.toSeconds(1));
    }

    private void playVideo() {
        // An empty list shows a toast and closes. Otherwise a non-cancelable loading dialog covers
        // loading, the button shows pause and the seek bar resets to zero.
        if (mViewerItems.size() > 0) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }

            mPlayButton.setImageResource(R.drawable.pause_button);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);

            final ViewerItem item = mViewerItems.get(mViewerItemIndex);
            // The analytics event carries only the file extension of the item's name.
            AnalyticsHelper.logEvent(Events.viewFileEvent(FileHelper.getFileExtension(item.name)));
            // Dropbox and Google Drive items get a short URL asynchronously. It overwrites
            // item.path before playing, so the item keeps that URL afterwards.
            if (item.isFromDropbox()) {
                DropboxHelper.openMediaFile(item.accountNode, (vo, shortUrl) -> {
                    item.path = shortUrl;
                    playItem(item);
                });
            } else if (item.isFromGoogleDrive()) {
                GoogleDriveHelper.openMediaFile(item.accountNode, serverConfig, (vo, shortUrl) -> {
                    item.path = shortUrl;
                    playItem(item);
                });
            } else {
                playItem(item);
            }
        } else {
            showToastMessage(R.string.no_videos);
            finish();
        }
    }

    private void playItem(final ViewerItem item) {
        if (item.path != null && !item.path.startsWith("file://") && item.isPinItem()) {
            // remote pin items are played through their redirect url
            new GetPinFileRedirectionTask(item.dbid, item.shareUserId, new GetPinFileRedirectionTask.ICallback() {
                @Override
                public void onResult(PinFileRedirectVO vo) {
                    handlePinFileRedirectionPlay(vo, item);
                }
            }).execute();
            return;
        }

        playItemDirectly(item);
    }

    private void playItemDirectly(ViewerItem item) {
        // Items lacking a path or a name are skipped without a message, leaving the player as it
        // was.
        if (item == null || item.path == null || item.name == null) {
            return;
        }

        // A literal '#' is escaped to %23 so that Uri.parse does not treat the rest of the path as
        // a fragment.
        Uri uri = Uri.parse(item.path.replaceAll("#", "%23"));
        // The title is the name up to its last dot; a name without a dot is the title whole.
        int dot = item.name.lastIndexOf(".");
        // The action bar and menu are rebuilt for each item played.
        mActionBar = ActionBarHelper.getGradientActionBar(this, dot < 0 ? item.name : item.name.substring(0, dot));

        updateMenu();

        // This is the MediaSource representing the media to be played.

        Handler mainHandler = new Handler();

        DataSource.Factory dataSourceFactory = buildDataSourceFactory(true);
        // The source reads through buildDataSourceFactory, which reports to the shared bandwidth
        // meter and sends the user agent built in onCreate.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);

        // The player may have been released, for example in onStop, so one is built on demand
        // here.
        if (mExoPlayer == null) {
            initPlayer();
        }
        // Prepare the player with the source.
        mExoPlayer.prepare(videoSource, true, true);
        // Playback starts whatever mShouldAutoPlay holds, and the prepare call above resets
        // position and state, so each item starts from its beginning.
        mExoPlayer.setPlayWhenReady(true);
    }

    private void handlePinFileRedirectionPlay(PinFileRedirectVO vo, ViewerItem item) {
        String url = vo.getUrl();
        // A null redirect URL stops playback of this item; the toast fills the item's owner into
        // the localized message.
        if (url == null) {
            String format = getString(R.string.notification_file_was_unshared_message);
            String message = String.format(format, item.owner);
            ToastHelper.show(message);
            return;
        }

        item.path = url;
        playItemDirectly(item);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #mDefaultBandwidthMeter} as a listener to the new DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // The same bandwidth meter goes both to the outer factory and to the HTTP factory it wraps
        // for network URIs.
        return new DefaultDataSourceFactory(this, useBandwidthMeter ? mDefaultBandwidthMeter : null,
                                            buildHttpDataSourceFactory(useBandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param useBandwidthMeter Whether to set {@link #mDefaultBandwidthMeter} as a listener to the new DataSource factory.
     * @return A new HttpDataSource factory.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return new HttpDataSourceFactory(mUserAgent, useBandwidthMeter ? mDefaultBandwidthMeter : null, true);
    }

    private void pauseVideo() {
        // Acts only on a playing player: it shows the controls, saves the marker unless a menu
        // action caused the pause, and switches the button to the play icon.
        if (mExoPlayer != null) {
            if (mPlayerControlHelper.isPlaying()) {
                showControls();
                if(!mIsClickMenu) saveMakerPos();
                mPlayerControlHelper.pause();
                mPlayButton.setImageResource(R.drawable.ic_play_circle_filled_black_24_px_1);
            }
        }
    }

    private void resumeVideo() {
        if (mExoPlayer != null) {
            // Resuming clears the direction and menu flags, restarts the hide timer and pauses
            // background music before playback starts.
            if (!mPlayerControlHelper.isPlaying()) {
                mIsPreviousButtonClicked = false;
                mIsClickMenu = false;
                startVideoControlsTimer();
                pauseMusicPlayer();
                mPlayerControlHelper.start();
                mPlayButton.setImageResource(R.drawable.pause_button);
            }
        }
    }

    private void stopVideo() {
        if (mExoPlayer != null) {
            mExoPlayer.stop();
        }
    }

    private void pauseMusicPlayer() {
        if (mAudioService != null) {
            mAudioService.pause();
        }
    }

    private void resumeMusicPlayer() {
        if (mAudioService != null) {
            mAudioService.resume();
        }
    }

    private void playVideo(boolean isPreview) {
        // A null or empty playlist closes the viewer.
        if ((mViewerItems == null) || (mViewerItems.size() == 0)) {
            finish();
            return;
        }
        mIsPreviousButtonClicked = isPreview;
        // Repeat-current replays the same index, while the other modes step backward or forward
        // with wrap-around. Playback then stops, and with repeat off the viewer closes instead of
        // playing, whether the step came from a button, an error or the end of a video.
        if (repeatType != REPEAT_TYPE_REPEAT_CURRENT){
            if (mIsPreviousButtonClicked) {
                decrementVideoIndex();
            } else {
                incrementVideoIndex();
            }
        }
        stopVideo();
        if (repeatType != REPEAT_TYPE_UNREPEAT) {
            playVideo();
        } else {
            finish();
        }
    }

    private void incrementVideoIndex() {
        // Past the last item the index wraps to 0; only a step that does not wrap may load another
        // page.
        if (mViewerItemIndex < mViewerItems.size() - 1) {
            mViewerItemIndex++;
            loadPageFromDbIfNeed();
        } else {
            mViewerItemIndex = 0;
        }
    }

    private void decrementVideoIndex() {
        // Before the first item the index wraps to the last one; only a step that does not wrap
        // may load another page.
        if (mViewerItemIndex > 0) {
            mViewerItemIndex--;
            loadPageFromDbIfNeed();
        } else {
            mViewerItemIndex = mViewerItems.size() - 1;
        }
    }

    private void loadPageFromDbIfNeed() {
        // Loads more only when the index sits at either end of the list, 0 or the last position.
        if (mViewerItemIndex > 0 && mViewerItemIndex < mViewerItems.size() - 1) {
            return;
        }

        loadItemsFromDbIfNeed(mViewerItemIndex, getCurrentFile(), models -> {
            // New items are built for the current screen size.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int w = screenSize.x;
            int h = screenSize.y;

            final List<ViewerItem> itemsList = new ArrayList<>();
            for (FileVO model : (List<FileVO>) models) {
                ViewerItem item = FileHelper.getVideoItem(model, w, h);
                itemsList.add(item);
            }

            // Forward paging appends the new items and drops the first halfPage entries. Backward
            // paging prepends them and keeps the first 101. The index is then taken from
            // indexFromPaging rather than recomputed here.
            if (isForward) {
                mViewerItems.addAll(itemsList);
                mViewerItems = new ArrayList<>(mViewerItems.subList(halfPage, mViewerItems.size()));
            } else {
                mViewerItems.addAll(0, itemsList);
                mViewerItems = new ArrayList<>(mViewerItems.subList(0, 101));
            }
            mViewerItemIndex = indexFromPaging;
        });
    }

    private void releasePlayer() {
        if (mExoPlayer != null) {
            // Whether it was playing is kept in mShouldAutoPlay for the next initPlayer. The
            // fields are cleared so that initPlayer builds a fresh player.
            mShouldAutoPlay = mPlayerControlHelper.isPlaying();
            mExoPlayer.release();
            mExoPlayer = null;
            mTrackSelector = null;
        }
    }

    private void showErrorMessage() {
        // Nothing is shown for a null or empty playlist.
        if ((mViewerItems == null) || (mViewerItems.size() <= 0)) return;
        String fileName = mViewerItems.get(mViewerItemIndex).name;
        String dbid = mViewerItems.get(mViewerItemIndex).dbid;
        AppItem item = getCurrentFile();
        // Names are stored once, so repeated failures of one file do not count again towards the
        // finish check in onPlayerError.
        if (!mVideoErrors.contains(fileName)) {
            mVideoErrors.add(fileName);
        }

        // The message depends on the item: shared items and convertible files get a conversion
        // hint, while pin items and all others get the generic error with the file name.
        if (item instanceof SharedObjectItem) {
            Toast.makeText(this, getString(R.string.error_shared_video_can_not_play_can_convert), Toast.LENGTH_LONG)
                 .show();
        } else if (PinNodeHelper.isPinNodeId(dbid)) {
            // pin can't convert
            Toast.makeText(this, getString(R.string.error_video) + fileName, Toast.LENGTH_LONG).show();
        } else {
            FileVO file = controller.getFileByDBID(dbid);
            // A file counts as convertible only for fileStateId 5, 7 or 8; a file the controller
            // does not know is not.
            boolean canConvert = (file != null) && (file.fileStateId == 5
                                                    || file.fileStateId == 7 || file.fileStateId == 8);
            if (canConvert) {
                Toast.makeText(this, getString(R.string.error_video_can_not_play_can_convert), Toast.LENGTH_LONG)
                     .show();
            } else {
                Toast.makeText(this, getString(R.string.error_video) + fileName, Toast.LENGTH_LONG)
                     .show();
            }
        }
    }

    private void showToastMessage(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    private void saveMakerPos() {
        // The position is truncated to whole seconds; for example, 65900 ms saves 65. It needs a
        // live player: pauseVideo checks for one, and the ENDED callback runs on one.
        long currentPosition = mExoPlayer.getCurrentPosition();
        int currentPositionInSecond = (int) TimeUnit.MILLISECONDS.toSeconds(currentPosition);
        String dbid = mViewerItems.get(mViewerItemIndex).dbid;
        // Markers are saved only for items that are not pins and not from Dropbox or Google Drive.
        if (!PinNodeHelper.isPinNodeId(dbid) && !mViewerItems.get(mViewerItemIndex).isFromDropbox() && !mViewerItems.get(mViewerItemIndex).isFromGoogleDrive()) {
            String storageId = mViewerItems.get(mViewerItemIndex).storageId;
            new MarkerSaveTask(controller, mSeekBar, this).execute(dbid, currentPositionInSecond, storageId,
                                                                   mViewerItems.get(mViewerItemIndex).shareUserId);
        }
    }

    private void showProgress() {
        if (mExoPlayer == null) return;

        // Both positions are cast to int milliseconds to match the seek bar max set in
        // initSeekBar.
        int bufferedPosition = (int) mExoPlayer.getBufferedPosition();
        int currentPosition = (int) mExoPlayer.getCurrentPosition();

        int secondaryProgress = bufferedPosition;

        mSeekBar.setProgress(currentPosition);
        mSeekBar.setSecondaryProgress(secondaryProgress);

        // The loading dialog closes once playback has begun and more than 10 ms is buffered ahead
        // of the position.
        if (currentPosition > 0 && (currentPosition + 10) < secondaryProgress && mProgressDialog != null
            && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mPastTimeTextView.setText(getFormattedTime(currentPosition));
    }

    private void showControls() {
        // Showing the controls also shows the system UI and restarts the hide timer.
        mIsVideoControlsShowing = true;
        mControlView.setVisibility(View.VISIBLE);
        mVideoProgressView.setVisibility(View.VISIBLE);
        startVideoControlsTimer();
        showSystemUI();
    }

    private void hideControls() {
        mIsVideoControlsShowing = false;
        mControlView.setVisibility(View.INVISIBLE);
        mVideoProgressView.setVisibility(View.INVISIBLE);
        // Hiding the controls also hides the system UI and leaves the timer alone.
        hideSystemUI(false);
    }

    private void bindMusicService() {
        // Flags 0 binds without creating the service, so it connects only if the service is
        // already running; until then mAudioService stays null.
        bindService(new Intent(this, AudioPlayerService.class), mAudioServiceConnection, 0);
    }

    private void unbindMusicService() {
        // Undoes the binding made in onCreate; called from onDestroy.
        unbindService(mAudioServiceConnection);
    }

    private void startVideoControlsTimer() {
        // Cancelling first keeps a single pending timer. With the interval equal to the duration,
        // onFinish fires once after 3 s and hides the controls only if the video is still playing,
        // so a paused video keeps its controls.
        stopVideoControlsTimer();
        mVideoControlsTimer = new CountDownTimer(HIDE_VIDEO_CONTROLS_INTERVAL, HIDE_VIDEO_CONTROLS_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                //nothing to do, it's not necessary
            }

            @Override
            public void onFinish() {
                if (mPlayerControlHelper.isPlaying()) {
                    hideControls();
                }
            }
        };
        mVideoControlsTimer.start();
    }

    private void stopVideoControlsTimer() {
        // Does nothing if no timer was ever started.
        if (mVideoControlsTimer != null) {
            mVideoControlsTimer.cancel();
        }
    }
    //endregion

    //region AudioPlayerService.VideoCallBack impl
    @Override
    public void operateVideo(final boolean isPlay) {
        // Called by AudioPlayerService through VideoCallBack to play or pause the video.
        if (isPlay) {
            resumeVideo();
        } else {
            pauseVideo();
        }
    }
    //endregion

    @OnClick(R.id.shuffleBtn) public void shuffleAction() {
        // Toggles shuffle. Both directions rebuild mViewerItems from the original list and keep
        // the current item selected.
        if (inShuffleMode) {
            unShufflePlayList();
            showShuffleOff(getItems());
        } else {
            shufflePlayList();
            showShuffle(getItems());
        }

        inShuffleMode = !inShuffleMode;
    }

    @OnClick(R.id.repeatBtn) public void repeatAction() {
        // Cycles REPEAT_ALL to REPEAT_CURRENT to UNREPEAT and back to REPEAT_ALL, updating the
        // icon each time.
        switch (repeatType) {
            case REPEAT_TYPE_UNREPEAT:
                repeatType = REPEAT_TYPE_REPEAT_ALL;
                showRepeat();
                break;
            case REPEAT_TYPE_REPEAT_CURRENT:
                repeatType = REPEAT_TYPE_UNREPEAT;
                showRepeatOff();
                break;
            case REPEAT_TYPE_REPEAT_ALL:
                repeatType = REPEAT_TYPE_REPEAT_CURRENT;
                showRepeatOne();
                break;
        }
    }

    public void showRepeat() {
        repeatBtn.setImageResource(R.drawable.ic_repeat_orange_24_px);
    }

    public void showRepeatOne() {
        repeatBtn.setImageResource(R.drawable.ic_repeat_one_black_24_px);
    }

    public void showShuffle() {
        shuffleBtn.setImageResource(R.drawable.ic_shuffle_orange_24_px);
    }

    /**
     * The list parameter is not read; this only shows the shuffle-on icon.
     */
    public void showShuffle(final ArrayList<ViewerItem> list) {
        showShuffle();
    }

    public void showRepeatOff() {
        repeatBtn.setImageResource(R.drawable.ic_repeat_black_24_px);
    }

    public void showShuffleOff() {
        shuffleBtn.setImageResource(R.drawable.ic_shuffle_black_24_px_1);
    }

    /**
     * The list parameter is not read; this only shows the shuffle-off icon.
     */
    public void showShuffleOff(final ArrayList<ViewerItem> list) {
        showShuffleOff();
    }

    private void unShufflePlayList() {
        // Restores the launch order and finds the current item by dbid; if it is not found, the
        // index is left unchanged.
        if (mViewerOriginalItems == null) return;

        ViewerItem currentItem = getCurrentItem();
        mViewerItems = ItemHelper.clonePlayList(mViewerOriginalItems);
        if (currentItem != null) {
            for (int i = 0; i < mViewerItems.size(); i++) {
                if (mViewerItems.get(i).dbid.equals(currentItem.dbid)) {
                    mViewerItemIndex = i;
                    break;
                }
            }
        }
    }

    private void shufflePlayList() {
        if (mViewerOriginalItems == null) return;

        ViewerItem currentItem = getCurrentItem();
        // The current item, matched by dbid, is moved to the end of the shuffled list and
        // selected. The next forward step therefore wraps to index 0 and plays the rest in
        // shuffled order.
        mViewerItems = shuffleList(ItemHelper.clonePlayList(mViewerOriginalItems));
        if (currentItem != null) {
            for (int i = 0; i < mViewerItems.size(); i++) {
                if (mViewerItems.get(i).dbid.equals(currentItem.dbid)) {
                    mViewerItems.remove(i);
                    break;
                }
            }
            mViewerItems.add(currentItem);
            mViewerItemIndex = mViewerItems.size() - 1;
        }
    }

    private ArrayList<ViewerItem> shuffleList(ArrayList<ViewerItem> source) {
        ArrayList<ViewerItem> newArray = new ArrayList<>();
        // Each round draws one remaining element, each equally likely, until the source is empty.
        // The argument is emptied, which is why callers pass a clone.
        while (source.size() > 0) {
            int fIndex = (int) (Math.random() * source.size());
            newArray.add(source.get(fIndex));
            source.remove(fIndex);
        }
        return newArray;
    }

    @OnClick(R.id.configBtn)
    public void selectVideoQuality() {
        // Pauses before opening the dialog with the current item and the last chosen formats. A
        // VideoQualityChangeEvent received in initEvent then replays the item.
        pauseVideo();
        VideoQualityDialog.show(this, getCurrentItem(), mCurrentFormats);
    }
}
