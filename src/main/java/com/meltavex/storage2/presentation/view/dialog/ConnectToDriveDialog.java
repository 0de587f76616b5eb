/*
 * Asks the user to connect a Google Drive account. On confirm it starts sign-in through the
 * injected GoogleDriveAuthHelper using the current activity, and both answers are logged to
 * analytics. The helper is injected in onStart, before any button can be tapped.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.storage.googledrive.data.source.account.GoogleDriveAuthHelper;

import javax.inject.Inject;

public class ConnectToDriveDialog extends BaseDialogFragment {

    @Inject
    GoogleDriveAuthHelper helper;

    public static void show(FragmentActivity activity) {
        new Builder(activity)
                .title(R.string.connect_drive_title)
                .message(R.string.connect_drive_dialog_message)
                .okCancelButtons()
                .okButton(R.string.connect_action)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new ConnectToDriveDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * The analytics calls share category and label and differ only in their last argument, so the
     * two outcomes can be told apart.
     */
    private OnConfirmCallback onConfirmCallback = (confirmed, text, obj) -> {
        if (confirmed) {
            AnalyticsHelper.logEvent("Connect", "Google Drive", "Connect");
            helper.startAuth(getActivity());
        } else {
            AnalyticsHelper.logEvent("Connect", "Google Drive", "Cancel");
        }
    };

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }

}
