/*
 * Routes update broadcasts to a contacts page. addListeners registers one
 * UISharedObjectUpdateReceiver, with this mediator as its callback, for three broadcast actions.
 * Shared-object callbacks go straight to the page view. File updates are filtered by
 * isUpdateNeeded, which applies a contact-specific rule when the parent id is an email address.
 */
package com.meltavex.storage.view.mediators;

import android.content.Context;
import android.content.IntentFilter;

import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.receiver.ISharedUpdatable;
import com.meltavex.storage.receiver.IUpdatable;
import com.meltavex.storage.receiver.IUpdateSharedReceivable;
import com.meltavex.storage.receiver.UISharedObjectUpdateReceiver;

public class ContacsUpdateMediator extends UpdateMediator
        implements IUpdateSharedReceivable {

    public ContacsUpdateMediator(Context context, IUpdatable pageView) {
        super(context, pageView);
    }

    @Override
    protected void addListeners() {

        // The receiver calls back into sharedItemUpdated and sharedOnDeviceItemUpdated on this
        // mediator.
        this.updateReceiver = new UISharedObjectUpdateReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UISharedObjectUpdateReceiver.UPDATE_ONDEVICE_SHARED_OBJECT_ITEM");
        intentFilter.addAction("UISharedObjectUpdateReceiver.UPDATE_SHARED_OBJECT_ITEM");
        intentFilter.addAction("UIUpdateAlternativeReceiver.UPDATE_FILE_ITEM");

        this.context.registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    protected void removeListeners() {
        try {
            // If unregistering throws, the error is only logged and super.removeListeners is
            // skipped.
            this.context.unregisterReceiver(updateReceiver);
            super.removeListeners();
        } catch (Exception e) {
            LogHelper.d(e.getMessage());
        }
    }

    @Override
    protected boolean isUpdateNeeded(FileVO fileVO) {
        // For an email parent, a file needs an update only when it has at least one user and its
        // owner equals the parent id. For example, owner "a@x" with parentId "a@x" and two users
        // returns true.
        if (OpusHelper.checkCorrectEmail(this.parentId)) {
            return fileVO != null
                && fileVO.users != null && fileVO.owner != null && fileVO.users.length > 0
                && fileVO.owner.equals(this.parentId);
        } else {
            return super.isUpdateNeeded(fileVO);
        }
    }

    @Override
    public void sharedItemUpdated(String id, String shareuserId) {
        ((ISharedUpdatable) view).sharedItemUpdated(id, shareuserId);
    }

    @Override
    public void sharedOnDeviceItemUpdated(String id, String shareuserId) {
        ((ISharedUpdatable) view).sharedOnDeviceItemUpdated(id, shareuserId);
    }

}
