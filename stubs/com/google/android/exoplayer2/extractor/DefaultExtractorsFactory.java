// Stand-in for ExoPlayer 2.7's DefaultExtractorsFactory (served versions lack the 2.7 API).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
