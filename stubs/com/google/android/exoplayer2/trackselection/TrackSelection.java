// Stand-in for ExoPlayer 2.7's TrackSelection (served versions lack the 2.7 API).
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
