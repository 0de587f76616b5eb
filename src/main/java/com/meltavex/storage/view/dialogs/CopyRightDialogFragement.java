package com.meltavex.storage.view.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.CopyrightNoticeHelper;
import com.meltavex.storage.helpers.DownloadHelper;

public class CopyRightDialogFragement extends MeltaVexDialogFragement {
    private Activity activity;
    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();
        mAction = getArguments().getInt("action");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.warning_dialog_title).setMessage(R.string.copyright_notice_message).setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(DownloadHelper.isMobileNetworkAvailable(activity, false)) {
                    CopyrightNoticeHelper.getInstance().putCopyrightNotice(true);
                    mController.setShareConfirmed();
                    AnalyticsHelper.logEvent("Confirm", "Share Copyright Confirm popup");
                    onOK(CopyRightDialogFragement.this, mAction, "");
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                AnalyticsHelper.logEvent("Cancel", "Share Copyright Confirm popup");
                dialog.dismiss();
            }
        });
        // Above API 11 the icon comes from the theme's alert icon attribute. Otherwise the fixed
        // alert drawable is used.
        if(Build.VERSION.SDK_INT > 11) {
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
        } else {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        }
        Dialog dialog = builder.show();
        // Taps outside the dialog do not close it, so the user has to choose a button or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
