// Stand-in for ExoPlayer 2.7's TrackGroupArray (served versions lack the 2.7 API).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    private TrackGroupArray() {
    }
}
