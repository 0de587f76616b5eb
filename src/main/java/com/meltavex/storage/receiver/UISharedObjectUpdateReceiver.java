package com.meltavex.storage.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Passes the shared-object broadcasts of the Controller, and the file ones, to the contacts page
 * mediator.
 */
public class UISharedObjectUpdateReceiver extends UIUpdateAlternativeReceiver {

    public static final String UPDATE_SHARED_OBJECT_ITEM = "UISharedObjectUpdateReceiver.UPDATE_SHARED_OBJECT_ITEM";
    public static final String UPDATE_ONDEVICE_SHARED_OBJECT_ITEM = "UISharedObjectUpdateReceiver.UPDATE_ONDEVICE_SHARED_OBJECT_ITEM";
    public static final String EXTRA_SHARED_OBJECT_ID = "UISharedObjectUpdateReceiver.SHARED_OBJECT_ID";
    public static final String EXTRA_SHARE_USER_ID = "UISharedObjectUpdateReceiver.SHARE_USER_ID";

    private final IUpdateSharedReceivable mReceivable;

    public UISharedObjectUpdateReceiver(IUpdateSharedReceivable receivable) {
        super(receivable);
        mReceivable = receivable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String id = intent.getStringExtra(EXTRA_SHARED_OBJECT_ID);
        String shareUserId = intent.getStringExtra(EXTRA_SHARE_USER_ID);
        if (UPDATE_SHARED_OBJECT_ITEM.equals(intent.getAction())) {
            mReceivable.sharedItemUpdated(id, shareUserId);
        } else if (UPDATE_ONDEVICE_SHARED_OBJECT_ITEM.equals(intent.getAction())) {
            mReceivable.sharedOnDeviceItemUpdated(id, shareUserId);
        } else {
            super.onReceive(context, intent);
        }
    }
}
