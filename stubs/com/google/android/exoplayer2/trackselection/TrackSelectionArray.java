// Stand-in for ExoPlayer 2.7's TrackSelectionArray (served versions lack the 2.7 API).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        length = trackSelections.length;
    }
}
