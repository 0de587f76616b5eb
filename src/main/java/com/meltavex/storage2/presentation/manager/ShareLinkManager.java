package com.meltavex.storage2.presentation.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.meltavex.storage.R;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Hands a share link to the other apps of the device through the system share sheet.
 */
public class ShareLinkManager {

    private final Context mContext;

    @Inject
    public ShareLinkManager(@NonNull Context context) {
        mContext = context;
    }

    public void share(@NonNull String link) {
        Timber.d("Share link %s", link);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, mContext.getString(R.string.share_link));
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(chooser);
    }
}
