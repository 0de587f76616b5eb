/*
 * Asks the user to grant SD card write permission, using a title (shown in upper case) and a
 * message taken from the arguments. The confirm button forwards the "action" argument through onOK
 * and logs an analytics event. The other button logs its own event and dismisses. onStart prevents
 * a touch outside the dialog from cancelling it.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;

public class GrantSdCardPermissionDialog extends MeltaVexDialogFragement {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a host activity there is nothing to build the dialog on, so no dialog is
        // returned.
        if (mActivity == null) {
            return null;
        }
        int action = getArguments().getInt("action");

        String toolbarTitle = getArguments().getString("title").toUpperCase();
        String alertMessage = getArguments().getString("alertMessage");

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View layout = mInflater.inflate(R.layout.layout_grant_sd_card_permission_dialog, null);

        final TextView messageTv = (TextView) layout.findViewById(R.id.layout_grant_sd_card_permission_dialog_message_text_view);
        messageTv.setText(alertMessage);

        builder.setTitle(toolbarTitle)
                .setView(layout)
                .setPositiveButton(R.string.card_permission_dialog_ok_title, (dialog, which) -> {
                    // No payload is sent; the action int tells the receiver which request this
                    // answer belongs to.
                    onOK(this, action, null);
                    AnalyticsHelper.logEvent("Next", "Grand Write Permission");
                })
                .setNegativeButton(R.string.card_permission_dialog_cancel_title, (dialog, which) -> {
                    AnalyticsHelper.logEvent("Not Now", "Grand Write Permission");
                    dismiss();
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
    }
}
