package com.meltavex.storage.helpers;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Play/pause control over an ExoPlayer in MediaPlayer terms: playing means ready or buffering
 * with play-when-ready set.
 */
public class ExoPlayerControlHelper {
    private final SimpleExoPlayer mPlayer;

    public ExoPlayerControlHelper(SimpleExoPlayer player) {
        mPlayer = player;
    }

    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        return mPlayer.getPlayWhenReady()
                && state != ExoPlayer.STATE_IDLE && state != ExoPlayer.STATE_ENDED;
    }

    public void start() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }
}
