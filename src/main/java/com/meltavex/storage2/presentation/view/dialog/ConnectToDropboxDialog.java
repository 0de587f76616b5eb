/*
 * Asks the user whether to link a Dropbox account and, on confirmation, starts Dropbox sign-in
 * through an injected helper. show() builds the dialog with a title, a message and OK/Cancel
 * buttons. The callback handed to the base class logs an analytics event for either answer, and
 * starts auth only on confirm.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.storage.dropbox.data.source.account.DropboxAuthHelper;

import javax.inject.Inject;

public class ConnectToDropboxDialog extends BaseDialogFragment {

    @Inject DropboxAuthHelper helper;

    private OnConfirmCallback onConfirmCallback = (confirmed, checked, cookies) -> {
        if (confirmed) {
            AnalyticsHelper.logEvent("Connect", "Dropbox", "Connect");
            helper.startAuth(getActivity());
        } else {
            AnalyticsHelper.logEvent("Connect", "Dropbox", "Cancel");
        }
    };

    public static void show(FragmentActivity activity) {
        new BaseDialogFragment.Builder(activity)
                .title(R.string.connect_dropbox_title)
                .message(R.string.connect_dropbox_dialog_message)
                .okCancelButtons()
                .okButton(R.string.connect_action)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new ConnectToDropboxDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper field is filled only here, so the confirm callback relies on onStart having
        // run before it is invoked.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }
}
