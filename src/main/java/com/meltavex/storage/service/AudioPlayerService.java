package com.meltavex.storage.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.GetPinFileRedirectionTask;
import com.meltavex.storage.config.server.ServerConfig;
import com.meltavex.storage.helpers.DropboxHelper;
import com.meltavex.storage.helpers.upload.GoogleDriveHelper;
import com.meltavex.storage.model.vo.PaginationVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.player.AudioViewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Plays the audio tracks of a play list with a MediaPlayer, in the background as well, and keeps
 * the player screens informed through status and progress listeners. The list and first track come
 * with the start intent; screens bind to control playback.
 */
public class AudioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private static final String EXTRA_PLAY_LIST = "com.meltavex.storage.service.AudioPlayerService.play_list";
    private static final String EXTRA_FIRST_TRACK = "com.meltavex.storage.service.AudioPlayerService.first_track";
    private static final String EXTRA_FROM_NOTIF = "com.meltavex.storage.view.AudioViewComponent.from_notif";
    private static final String NOTIFICATION_CHANNEL = "com.meltavex.general";
    private static final int NOTIFICATION_ID = 0x4155;
    private static final long PROGRESS_INTERVAL_MS = 500;

    @Inject
    ServerConfig serverConfig;

    String mAppName;

    // State handed over by the player screens while playback goes on in the background.
    public PaginationVO pagingVO;
    public boolean inShuffleMode = false;
    public ArrayList<ViewerItem> playListOrigin;
    public ArrayList<ViewerItem> shuffledList;
    public int repeatType = 0;
    public String curListId = "";
    public String curFolderId = "";
    public boolean dialogPopuped = false;

    private final AudioPlayerBinder mBinder = new AudioPlayerBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mMediaPlayer;
    private ArrayList<ViewerItem> mPlayList = new ArrayList<>();
    private int mCurrentIndex = 0;
    private boolean mServiceReinit = false;
    private boolean mPrepared = false;
    private boolean mPending = false;
    private boolean mStartWhenPrepared = true;
    private boolean mLooping = false;
    private boolean mNotifyShown = false;
    // Increased with every new track, so late link lookups of an older track are dropped.
    private int mPlayToken = 0;

    private OnPlayingStatusListener mStatusListener;
    private OnPlayingProgressListener mProgressListener;
    private VideoCallBack mVideoCallBack;
    // A page that shows the current track (the music page's bar), next to the player screen.
    private OnPlayingTrackListener mTrackListener;

    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying() && mProgressListener != null) {
                mProgressListener.onProgress(getCurrentTrack(), mMediaPlayer.getCurrentPosition(),
                        mMediaPlayer.getDuration());
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        MeltaVexApplication.get(this).appComponent().inject(this);
        new AudioPlayerService_ViewBinding(this, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
            ArrayList<ViewerItem> playList = intent.getParcelableArrayListExtra(EXTRA_PLAY_LIST);
            if (playList != null && !playList.isEmpty()) {
                stopPlayer();
                mPlayList = playList;
                mCurrentIndex = Math.max(0, Math.min(intent.getIntExtra(EXTRA_FIRST_TRACK, 0), playList.size() - 1));
                mServiceReinit = true;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (mStatusListener != null) {
            mStatusListener.onTaskRemoved();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mProgressUpdater);
        dismissNotify();
        stopPlayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mStatusListener = null;
        mProgressListener = null;
        mVideoCallBack = null;
        mTrackListener = null;
        super.onDestroy();
    }

    // region controls

    /**
     * Starts playing the list the service was started with.
     */
    public void begin() {
        mServiceReinit = false;
        play(mCurrentIndex, true);
    }

    public void pause() {
        if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mStartWhenPrepared = false;
        if (mStatusListener != null) {
            mStatusListener.onPause(getCurrentTrack());
        }
        updateNotify();
    }

    public void resume() {
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
        if (mStatusListener != null) {
            mStatusListener.onResume(getCurrentTrack());
        }
        // Music and video do not play at once: a video screen bound to the service pauses.
        if (mVideoCallBack != null) {
            mVideoCallBack.operateVideo(false);
        }
        updateNotify();
    }

    public void playNext() {
        if (mPlayList.isEmpty()) {
            return;
        }
        if (mStatusListener != null) {
            mStatusListener.intendPlayNext(mCurrentIndex);
        }
        if (mCurrentIndex + 1 < mPlayList.size()) {
            play(mCurrentIndex + 1, true);
        } else if (mLooping) {
            if (mStatusListener != null) {
                mStatusListener.onLoop();
            }
            play(0, true);
        } else {
            // End of a list that does not loop: playback stops on the last track.
            if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mStatusListener != null) {
                mStatusListener.onPauseAndChangeFlag();
            }
            updateNotify();
        }
    }

    public void playPrevious() {
        if (mPlayList.isEmpty()) {
            return;
        }
        if (mStatusListener != null) {
            mStatusListener.intendPlayPrevious(mCurrentIndex);
        }
        if (mCurrentIndex > 0) {
            play(mCurrentIndex - 1, true);
        } else if (mLooping) {
            play(mPlayList.size() - 1, true);
        } else {
            play(0, true);
        }
    }

    /**
     * Loads the current track again from its start; with paused set it waits for resume().
     */
    public void resetMediaPlayer(boolean paused) {
        play(mCurrentIndex, !paused);
    }

    public void fastSeekTo(int msec) {
        if (mPrepared && mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void setEnableLooping(boolean enable) {
        mLooping = enable;
    }

    // endregion

    // region state

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPending() {
        return mPending;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public ViewerItem getCurrentTrack() {
        if (mCurrentIndex >= 0 && mCurrentIndex < mPlayList.size()) {
            return mPlayList.get(mCurrentIndex);
        }
        return null;
    }

    public long getCurrentTrackPosition() {
        return mPrepared && mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getCurrentTrackDuration() {
        return mPrepared && mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    public ArrayList<ViewerItem> getPlayList() {
        return mPlayList;
    }

    public void setPlayList(ArrayList<ViewerItem> playList, int currentIndex) {
        mPlayList = playList != null ? playList : new ArrayList<ViewerItem>();
        mCurrentIndex = currentIndex;
    }

    public void updateCurrentTrack(ViewerItem item) {
        if (item != null && mCurrentIndex >= 0 && mCurrentIndex < mPlayList.size()) {
            mPlayList.set(mCurrentIndex, item);
        }
    }

    /**
     * Drops the tracks with the given ids (comma separated) from the lists. When the current track
     * goes, the listener is told through onDelete; an emptied list ends the player.
     */
    public void removeItemsFromPlayList(String ids) {
        if (ids == null || ids.length() == 0) {
            return;
        }
        Set<String> idSet = new HashSet<>(Arrays.asList(ids.split(",")));
        ViewerItem current = getCurrentTrack();
        boolean currentRemoved = current != null && idSet.contains(current.dbid);
        int removedBefore = 0;
        for (int i = 0; i < mPlayList.size() && i < mCurrentIndex; i++) {
            if (idSet.contains(mPlayList.get(i).dbid)) {
                removedBefore++;
            }
        }
        removeFrom(mPlayList, idSet);
        if (playListOrigin != null && playListOrigin != mPlayList) {
            removeFrom(playListOrigin, idSet);
        }
        if (shuffledList != null && shuffledList != mPlayList) {
            removeFrom(shuffledList, idSet);
        }
        mCurrentIndex -= removedBefore;
        if (mPlayList.isEmpty()) {
            stopPlayer();
            if (mStatusListener != null) {
                mStatusListener.onExit();
            }
            return;
        }
        if (mStatusListener != null) {
            mStatusListener.onPlayListChanged();
        }
        if (currentRemoved) {
            stopPlayer();
            // The next track now sits at the removed one's place, so playNext lands on it.
            mCurrentIndex--;
            if (mStatusListener != null) {
                mStatusListener.onDelete(current);
            } else {
                playNext();
            }
        }
    }

    private static void removeFrom(ArrayList<ViewerItem> list, Set<String> ids) {
        for (Iterator<ViewerItem> it = list.iterator(); it.hasNext(); ) {
            ViewerItem item = it.next();
            if (item != null && ids.contains(item.dbid)) {
                it.remove();
            }
        }
    }

    public boolean isServiceReinit() {
        return mServiceReinit;
    }

    // endregion

    // region listeners

    public void setOnPlayingStatusListener(OnPlayingStatusListener listener) {
        mStatusListener = listener;
    }

    public void setOnPlayingProgressListener(OnPlayingProgressListener listener) {
        mProgressListener = listener;
        mHandler.removeCallbacks(mProgressUpdater);
        if (listener != null) {
            mHandler.post(mProgressUpdater);
        }
    }

    public void setVideoCallBack(VideoCallBack videoCallBack) {
        mVideoCallBack = videoCallBack;
    }

    public void setOnPlayingTrackListener(OnPlayingTrackListener listener) {
        mTrackListener = listener;
    }

    // endregion

    // region notification

    /**
     * Shows the playing track in the status bar while no player screen is visible; tapping it
     * opens the player again.
     */
    public void showNotify() {
        mNotifyShown = true;
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    public void dismissNotify() {
        if (mNotifyShown) {
            mNotifyShown = false;
            stopForeground(true);
        }
    }

    private void updateNotify() {
        if (mNotifyShown) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, AudioViewActivity.class);
        intent.putExtra(EXTRA_FROM_NOTIF, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ViewerItem track = getCurrentTrack();
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_audio)
                .setContentTitle(track != null ? track.name : mAppName)
                .setContentText(mAppName)
                .setContentIntent(contentIntent)
                .setOngoing(isPlaying() || mPending)
                .build();
    }

    // endregion

    // region playback

    private void play(final int index, boolean startWhenPrepared) {
        if (index < 0 || index >= mPlayList.size()) {
            return;
        }
        stopPlayer();
        mCurrentIndex = index;
        mStartWhenPrepared = startWhenPrepared;
        mPending = true;
        final int token = ++mPlayToken;
        final ViewerItem item = mPlayList.get(index);
        if (mStatusListener != null) {
            mStatusListener.onLoading(item, index);
        }
        updateNotify();

        if (item.isFromDropbox()) {
            DropboxHelper.openMediaFile(item.accountNode, (node, link) -> {
                item.path = link;
                prepare(item, token);
            });
        } else if (item.isFromGoogleDrive()) {
            GoogleDriveHelper.openMediaFile(item.accountNode, serverConfig, (node, link) -> {
                item.path = link;
                prepare(item, token);
            });
        } else if (item.path != null && !item.path.startsWith("file://") && item.isPinItem()) {
            // remote pin items are played through their redirect url
            new GetPinFileRedirectionTask(item.dbid, item.shareUserId, new GetPinFileRedirectionTask.ICallback() {
                @Override
                public void onResult(PinFileRedirectVO vo) {
                    String url = vo != null ? vo.getUrl() : null;
                    if (url == null) {
                        if (token == mPlayToken) {
                            failed(item, String.format(getString(R.string.notification_file_was_unshared_message), item.owner));
                        }
                        return;
                    }
                    item.path = url;
                    prepare(item, token);
                }
            }).execute();
        } else {
            prepare(item, token);
        }
    }

    private void prepare(ViewerItem item, int token) {
        if (token != mPlayToken) {
            return;
        }
        if (item.path == null) {
            failed(item, getString(R.string.notification_file_unavailable));
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnInfoListener(this);
        }
        try {
            mMediaPlayer.reset();
            // A literal '#' would start a URI fragment, so it is percent-encoded first.
            Uri uri = item.path.startsWith("/") ? Uri.fromFile(new File(item.path))
                    : Uri.parse(item.path.replaceAll("#", "%23"));
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", Utils.getUserAgent(this));
            if (item.cookie != null && item.cookie.length() > 0) {
                headers.put("Cookie", item.cookie);
            }
            mMediaPlayer.setDataSource(this, uri, headers);
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            Timber.e(e, "Cannot play %s", item.name);
            failed(item, e.getMessage());
        }
    }

    private void failed(ViewerItem item, String message) {
        mPending = false;
        mPrepared = false;
        if (mStatusListener != null) {
            mStatusListener.onError(item, message);
        }
        updateNotify();
    }

    private void stopPlayer() {
        mPrepared = false;
        mPending = false;
        mPlayToken++;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
            } catch (IllegalStateException e) {
                Timber.w(e, "MediaPlayer reset failed");
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mPending = false;
        ViewerItem track = getCurrentTrack();
        if (mStartWhenPrepared) {
            mp.start();
            if (mVideoCallBack != null) {
                mVideoCallBack.operateVideo(false);
            }
        }
        if (mStatusListener != null) {
            mStatusListener.onPlay(track, mCurrentIndex, mp.getCurrentPosition(), mp.getDuration());
            if (!mStartWhenPrepared) {
                mStatusListener.setPauseFlag(true);
                mStatusListener.onPause(track);
            }
        }
        if (mTrackListener != null) {
            mTrackListener.onPlay(track, mCurrentIndex);
        }
        updateNotify();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!mPrepared) {
            return;
        }
        if (mStatusListener != null) {
            mStatusListener.onComplete(getCurrentTrack(), mCurrentIndex);
        } else {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.e("MediaPlayer error %d/%d", what, extra);
        stopPlayer();
        failed(getCurrentTrack(), getString(R.string.notification_file_unavailable));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mProgressListener != null) {
            mProgressListener.onSecondaryProgress(getCurrentTrack(), percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mStatusListener != null) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mStatusListener.onBuffering(getCurrentTrack());
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mStatusListener.onBufferingComplete(getCurrentTrack());
            }
        }
        return false;
    }

    // endregion

    public class AudioPlayerBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public boolean isServiceReinit() {
            return mServiceReinit;
        }
    }

    public interface OnPlayingStatusListener {
        void onExit();

        void onError(ViewerItem track, String errMsg);

        void onPlay(ViewerItem track, int index, long curPosition, long duration);

        void onResume(ViewerItem track);

        void onPause(ViewerItem track);

        void onPauseAndChangeFlag();

        void onLoading(ViewerItem track, int index);

        void onComplete(ViewerItem track, int index);

        void onLoop();

        void onBuffering(ViewerItem track);

        void onBufferingComplete(ViewerItem track);

        void onDelete(ViewerItem track);

        void onPlayListChanged();

        void setPauseFlag(boolean isPaused);

        void intendPlayNext(int curIndex);

        void intendPlayPrevious(int curIndex);

        void onTaskRemoved();
    }

    public interface OnPlayingProgressListener {
        void onProgress(ViewerItem track, int played, long duration);

        void onSecondaryProgress(ViewerItem track, int percent);
    }

    public interface OnPlayingTrackListener {
        void onPlay(ViewerItem track, int index);
    }

    public interface VideoCallBack {
        void operateVideo(boolean isPlay);
    }
}
