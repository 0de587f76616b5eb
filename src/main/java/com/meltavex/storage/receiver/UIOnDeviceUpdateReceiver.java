package com.meltavex.storage.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Passes the "UpdateOnDeviceFileItem" broadcast (a file's local copy changed) to the On Device
 * page mediator.
 */
public class UIOnDeviceUpdateReceiver extends UIUpdateAlternativeReceiver {

    public static final String UPDATE_ON_DEVICE_FILE_ITEM = "UpdateOnDeviceFileItem";

    private final IUpdateReceivable mReceivable;

    public UIOnDeviceUpdateReceiver(IUpdateReceivable receivable) {
        super(receivable);
        mReceivable = receivable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && UPDATE_ON_DEVICE_FILE_ITEM.equals(intent.getAction())) {
            mReceivable.fileItemUpdated(intent.getLongExtra(EXTRA_DB_ID, 0), intent.getLongExtra(EXTRA_PARENT, 0));
        } else {
            super.onReceive(context, intent);
        }
    }
}
