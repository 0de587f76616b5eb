// Stand-in for ExoPlayer 2.7's BandwidthMeter (served versions lack the 2.7 API).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
