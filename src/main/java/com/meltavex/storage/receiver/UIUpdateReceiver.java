package com.meltavex.storage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the folder, list and pinned-node change broadcasts of the Controller to a screen.
 */
public class UIUpdateReceiver extends BroadcastReceiver {

    public static final String UPDATE_FOLDER_ITEM = "UpdateFolderItem";
    public static final String UPDATE_LIST_ITEM = "UpdateListItem";
    public static final String UPDATE_NODE_ITEM = "UpdateNodeItem";

    private final IUIUpdate mView;

    public UIUpdateReceiver(IUIUpdate view) {
        mView = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case UPDATE_FOLDER_ITEM:
                mView.folderItemUpdated(intent.getLongExtra("dbid", 0));
                break;
            case UPDATE_LIST_ITEM:
                mView.listItemUpdated(intent.getLongExtra("dbid", 0));
                break;
            case UPDATE_NODE_ITEM:
                mView.nodeItemUpdated(intent.getStringExtra("value"), intent.getStringExtra("akey"));
                break;
            default:
                break;
        }
    }
}
