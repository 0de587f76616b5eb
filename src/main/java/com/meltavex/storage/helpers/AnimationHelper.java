package com.meltavex.storage.helpers;

import android.content.Context;

import javax.inject.Inject;

/**
 * Application-wide holder of the context used to load view animations.
 */
public class AnimationHelper {
    private final Context mContext;

    @Inject
    public AnimationHelper(Context context) {
        mContext = context;
    }
}
