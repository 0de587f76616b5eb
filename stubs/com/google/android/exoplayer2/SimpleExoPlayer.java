// Stand-in for ExoPlayer 2.7's SimpleExoPlayer (served versions lack the 2.7 API): renders
// nothing, but keeps the playback state, position and duration of the media it is given (the
// duration read with MediaMetadataRetriever) and reports them to its listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class SimpleExoPlayer implements ExoPlayer {

    private static final int DISCONTINUITY_REASON_SEEK = 1;
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private final Runnable mEndRunnable = this::onPlaybackEnded;

    private Disposable mPrepareDisposable;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = C.TIME_UNSET;
    private long mPositionMs;
    private long mPlayStartRealtime;

    SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mPlayWhenReady = playWhenReady;
        mPlayStartRealtime = SystemClock.elapsedRealtime();
        scheduleEnd();
        notifyStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return mState;
    }

    @Override
    public void seekTo(long positionMs) {
        mPositionMs = mDurationMs != C.TIME_UNSET ? Math.min(Math.max(0, positionMs), mDurationMs) : Math.max(0, positionMs);
        mPlayStartRealtime = SystemClock.elapsedRealtime();
        for (EventListener listener : mListeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (mState == STATE_ENDED && (mDurationMs == C.TIME_UNSET || mPositionMs < mDurationMs)) {
            mState = STATE_READY;
            notifyStateChanged();
        }
        scheduleEnd();
        for (EventListener listener : mListeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = mPositionMs;
        if (mState == STATE_READY && mPlayWhenReady) {
            position += SystemClock.elapsedRealtime() - mPlayStartRealtime;
        }
        if (mDurationMs != C.TIME_UNSET) {
            position = Math.min(position, mDurationMs);
        }
        return position;
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public long getBufferedPosition() {
        return mState == STATE_READY || mState == STATE_ENDED
                ? (mDurationMs != C.TIME_UNSET ? mDurationMs : getCurrentPosition()) : getCurrentPosition();
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        cancelPending();
        if (resetPosition) {
            mPositionMs = 0;
        }
        if (resetState) {
            mDurationMs = C.TIME_UNSET;
        }
        mState = STATE_BUFFERING;
        notifyStateChanged();
        for (EventListener listener : mListeners) {
            listener.onLoadingChanged(true);
        }
        Uri uri = mediaSource.getUri();
        mPrepareDisposable = Single.fromCallable(() -> readDurationMs(uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPrepared, this::onPrepareFailed);
    }

    @Override
    public void stop() {
        mPositionMs = getCurrentPosition();
        cancelPending();
        if (mState != STATE_IDLE) {
            mState = STATE_IDLE;
            notifyStateChanged();
        }
    }

    @Override
    public void release() {
        cancelPending();
        mState = STATE_IDLE;
        mListeners.clear();
    }

    private long readDurationMs(Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(mContext, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : C.TIME_UNSET;
        } catch (RuntimeException e) {
            throw new IOException("Cannot read media " + uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Timber.w(e, "MediaMetadataRetriever release failed");
            }
        }
    }

    private void onPrepared(long durationMs) {
        mPrepareDisposable = null;
        mDurationMs = durationMs;
        mState = STATE_READY;
        mPlayStartRealtime = SystemClock.elapsedRealtime();
        Timeline timeline = new Timeline(durationMs);
        for (EventListener listener : mListeners) {
            listener.onLoadingChanged(false);
            listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
            listener.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray());
        }
        notifyStateChanged();
        scheduleEnd();
    }

    private void onPrepareFailed(Throwable throwable) {
        mPrepareDisposable = null;
        mState = STATE_IDLE;
        IOException cause = throwable instanceof IOException ? (IOException) throwable : new IOException(throwable);
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener listener : mListeners) {
            listener.onLoadingChanged(false);
            listener.onPlayerError(error);
        }
        notifyStateChanged();
    }

    private void onPlaybackEnded() {
        mPositionMs = mDurationMs;
        mState = STATE_ENDED;
        notifyStateChanged();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEndRunnable);
        if (mState == STATE_READY && mPlayWhenReady && mDurationMs != C.TIME_UNSET) {
            mHandler.postDelayed(mEndRunnable, Math.max(0, mDurationMs - getCurrentPosition()));
        }
    }

    private void cancelPending() {
        mHandler.removeCallbacks(mEndRunnable);
        if (mPrepareDisposable != null) {
            mPrepareDisposable.dispose();
            mPrepareDisposable = null;
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }
}
