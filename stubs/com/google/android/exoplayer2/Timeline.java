// Stand-in for ExoPlayer 2.7's Timeline (served versions lack the 2.7 API): the one-item
// timeline of the prepared media, with its duration.
package com.google.android.exoplayer2;

public final class Timeline {

    private final long mDurationMs;

    Timeline(long durationMs) {
        mDurationMs = durationMs;
    }

    public long getDurationMs() {
        return mDurationMs;
    }
}
