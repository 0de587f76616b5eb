/*
 * Listens for broadcasts about on-device file updates and passes each update to the view only when
 * the file passes isMimeConfirmed. addListeners registers a UIOnDeviceUpdateReceiver on the
 * context for the "UpdateOnDeviceFileItem" action. When the changed id no longer resolves to a
 * file, the view gets (0, 0), which the log marks as a full refresh.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.content.IntentFilter;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.receiver.UIOnDeviceUpdateReceiver;

public class OnDeviceUpdateMediator extends UpdateMediator {


    public OnDeviceUpdateMediator(Context context, IUpdatable pager) {
        super(context, pager);
    }

    @Override
    protected void addListeners() {
        updateReceiver = new UIOnDeviceUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateOnDeviceFileItem");
        context.registerReceiver(updateReceiver, intentFilter);
        LogHelper.d("test1", "ADD LISTENERS ONDEVICE");
    }

    @Override
    public void fileItemUpdated(long dbId, long parentId) {
        LogHelper.d("test1", "OnDeviceUpdateMediator.fileItemUpdated: " + dbId + "," + parentId +
                " == " + this.parentId + " ?");
        FileVO file = Controller.getInstance().getFileByDBID(dbId);
        if (file != null) {
            // A NumberFormatException from the mime check is logged with this mediator's parentId,
            // and that update is dropped.
            try {
                if (isMimeConfirmed(file)) {
                    LogHelper.d("test1", "OnDeviceUpdateMediator LETS UPDATE IT !!!");
                    view.fileItemUpdated(dbId, parentId);
                } else {
                    LogHelper.d("test1", "OnDeviceUpdateMediator SKIP !!!");
                }
            } catch (NumberFormatException e) {
                LogHelper.e("test1", "OnDeviceUpdateMediator " + this.parentId);
            }
        } else {
            LogHelper.d("test1", "OnDeviceUpdateMediator LETS UPDATE IT !!! FULL REFRESH");
            view.fileItemUpdated(0, 0);
        }
    }


}
