/*
 * Holds one process-wide Context in a static field. setContext must run before any getContext
 * call, which otherwise throws IllegalStateException.
 */
package com.meltavex.tack.lib;

import android.content.Context;

public class ContextDirtyHack {
    private static Context mContext;

    public static Context getContext() {
        if (mContext == null) {
            throw new IllegalStateException("Context is not set!");
        }
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }
}
