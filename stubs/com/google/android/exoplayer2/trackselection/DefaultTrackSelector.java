// Stand-in for ExoPlayer 2.7's DefaultTrackSelector (served versions lack the 2.7 API).
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory mAdaptiveTrackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        mAdaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
