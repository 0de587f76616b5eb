// Stand-in for ExoPlayer 2.7's MediaSource (served versions lack the 2.7 API): the URI of the
// media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
