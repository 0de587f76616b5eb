// Stand-in for ExoPlayer 2.7's TrackSelector (served versions lack the 2.7 API).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
