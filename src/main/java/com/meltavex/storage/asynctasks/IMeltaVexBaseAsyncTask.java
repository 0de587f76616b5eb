package com.meltavex.storage.asynctasks;

import android.content.Context;

/**
 * A task kept by RetainedFragment across configuration changes; it gets the new context.
 */
public interface IMeltaVexBaseAsyncTask {

    void setContext(Context context);
}
