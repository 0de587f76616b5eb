package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the "a file changed" and "files of a folder changed" broadcasts of the Controller to a
 * page mediator.
 */
public class UIUpdateAlternativeReceiver extends BroadcastReceiver {

    public static final String UPDATE_FILE_ITEM = "UIUpdateAlternativeReceiver.UPDATE_FILE_ITEM";
    public static final String UPDATE_FILES = "UIUpdateAlternativeReceiver.UPDATE_FILES";
    public static final String EXTRA_DB_ID = "dbid";
    public static final String EXTRA_PARENT = "parent";

    private final IUpdateReceivable mReceivable;

    public UIUpdateAlternativeReceiver(IUpdateReceivable receivable) {
        mReceivable = receivable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        long parentId = intent.getLongExtra(EXTRA_PARENT, 0);
        if (UPDATE_FILE_ITEM.equals(intent.getAction())) {
            mReceivable.fileItemUpdated(intent.getLongExtra(EXTRA_DB_ID, 0), parentId);
        } else if (UPDATE_FILES.equals(intent.getAction())) {
            mReceivable.filesUpdated(parentId);
        }
    }
}
