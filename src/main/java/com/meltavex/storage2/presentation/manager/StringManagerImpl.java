package com.meltavex.storage2.presentation.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meltavex.storage.R;

/**
 * StringManager over the application's string resources.
 */
public class StringManagerImpl implements StringManager {

    private final Context mContext;

    public StringManagerImpl(@NonNull Context context) {
        mContext = context;
    }

    @Override
    public String getDownloadString() {
        return mContext.getString(R.string.share_permission_label_download);
    }

    @Override
    public String getViewOnlyString() {
        return mContext.getString(R.string.share_permission_label_view_only);
    }

    @Override
    public String getTime2LiveString() {
        return mContext.getString(R.string.time_2_live);
    }

    @Override
    public String getTime2LivePlusString() {
        return mContext.getString(R.string.time_2_live_plus);
    }
}
