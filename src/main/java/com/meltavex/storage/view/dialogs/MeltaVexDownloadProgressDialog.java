/*
 * Shows a message-only progress dialog that taps outside cannot close. The message comes from the
 * ALERT_MESSAGE argument and can be replaced later through updateContent. The back key goes to the
 * host activity instead of cancelling the dialog.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;

public class MeltaVexDownloadProgressDialog extends MeltaVexDialogFragement {
    private Activity mParentActivity = null;
    private TextView mMessageView = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mParentActivity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
        View downloadProgressView = mInflater.inflate(R.layout.layout_download_progress_dialog, null);
        mMessageView = (TextView) downloadProgressView.findViewById(R.id.common_pb_description);
        mMessageView.setText(getArguments().getString(ALERT_MESSAGE));
        builder.setView(downloadProgressView);
        Dialog dialog = builder.show();
        // Blocks outside taps; back-key handling is taken over by the key listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false so the dialog handles them normally.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Both the down and up events of the back key are consumed by returning true, but
                // only the up event calls onBackPressed, so one press gives one call.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mParentActivity.onBackPressed();
                }
                return true;
            }
        });
        return dialog;
    }

    /**
     * Before onCreateDialog has run, mMessageView is null and the new text is dropped.
     */
    public void updateContent(String alerMessage) {
        if (mMessageView != null) {
            mMessageView.setText(alerMessage);
        }
    }
}
