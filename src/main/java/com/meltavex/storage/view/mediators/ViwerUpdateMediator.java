package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.content.IntentFilter;

import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.receiver.ISharedUpdatable;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.receiver.IUpdateSharedReceivable;
import com.meltavex.storage.receiver.UISharedObjectUpdateReceiver;

/**
 * Update mediator of the file viewers: a viewer is bound to no folder, so every file update and
 * every shared-object update is passed on to it, and the viewer checks its own play list.
 */
public class ViwerUpdateMediator extends UpdateMediator implements IUpdateSharedReceivable {

    public ViwerUpdateMediator(Context context, IUpdatable viewer) {
        super(context, viewer);
    }

    @Override
    protected void addListeners() {
        updateReceiver = new UISharedObjectUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UISharedObjectUpdateReceiver.UPDATE_SHARED_OBJECT_ITEM);
        intentFilter.addAction(UISharedObjectUpdateReceiver.UPDATE_ONDEVICE_SHARED_OBJECT_ITEM);
        intentFilter.addAction("UIUpdateAlternativeReceiver.UPDATE_FILE_ITEM");
        context.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void fileItemUpdated(long dbId, long folderId) {
        LogHelper.d(TAG, "ViwerUpdateMediator.fileItemUpdated: " + dbId + "," + folderId);
        view.fileItemUpdated(dbId, folderId);
    }

    @Override
    public void sharedItemUpdated(String id, String shareUserId) {
        ((ISharedUpdatable) view).sharedItemUpdated(id, shareUserId);
    }

    @Override
    public void sharedOnDeviceItemUpdated(String id, String shareUserId) {
        ((ISharedUpdatable) view).sharedOnDeviceItemUpdated(id, shareUserId);
    }
}
