/*
 * Asks the user to confirm removing a share member. It removes nothing itself: on yes it posts
 * Event.DeleteMember.success with the item on RxBus for subscribers to act on, then closes. The
 * item arrives through cookies, and the bus is injected in onStart before any click can reach
 * delete().
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;

import javax.inject.Inject;

import timber.log.Timber;

public class MemberDeleteDialog extends BaseDialogFragment {

    @Inject
    RxBus mRxBus;
    private DShareItem mShareItem;

    /**
     * Null arguments throw NullPointerException; the item is stored directly as a cookie and read
     * back with getParcelable, so it must be parcelable.
     */
    public static void show(final FragmentActivity activity, final DShareItem shareItem) {
        if (activity == null) throw new NullPointerException("activity");
        if (shareItem == null) throw new NullPointerException("shareItem");
        new Builder(activity)
            .title(R.string.delete_member__dialog_title)
            .message(R.string.delete_member__dialog_massage)
            .buttons(com.meltavex.auth.R.string.btn_yes, com.meltavex.auth.R.string.btn_no)
            .withNoParent()
            .style(R.style.StoDialogStyle)
            .cookie("arg.share_item", shareItem)
            .show(new MemberDeleteDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> delete());
        mShareItem = cookies.getParcelable("arg.share_item");
        // A missing cookie fails here with IllegalArgumentException.
        if (mShareItem == null) throw new IllegalArgumentException("Failed get Member for Delete dialog");
        MeltaVexApplication.getApp().appComponent().inject(this);
        Timber.d("Show delete dialog for Member %s", mShareItem.getEmail());
    }

    private void delete() {
        // The event is posted before dismiss, so subscribers receive it even though the dialog
        // then closes.
        mRxBus.post(Event.DeleteMember.success(mShareItem));
        dismiss();
    }
}
