// Stand-in for ExoPlayer 2.7's LoadControl (served versions lack the 2.7 API).
package com.google.android.exoplayer2;

public interface LoadControl {
}
