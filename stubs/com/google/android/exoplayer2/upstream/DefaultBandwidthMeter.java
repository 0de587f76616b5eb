// Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter (served versions lack the 2.7 API).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
