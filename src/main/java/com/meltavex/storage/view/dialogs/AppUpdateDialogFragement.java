/*
 * Offers an app update with release notes and opens the store listing when the user confirms. When
 * isUpdateCritical is set there is no cancel button, and onDetach finishes the host activity, so
 * leaving the dialog by any route closes that screen. In both cases a touch outside does not
 * cancel it.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LogHelper;

public class AppUpdateDialogFragement extends MeltaVexDialogFragement {

    private boolean isUpdateCritical;
    /**
     * Kept so onDetach can still finish the activity once the fragment no longer has one attached.
     */
    private Activity activity;

    // ==========================================================
    // Methods
    // ==========================================================
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        activity              = getActivity();
        isUpdateCritical      = getArguments().getBoolean("isUpdateCritical");
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        String notes          = getArguments().getString("notes");

        // The message format receives the app name and the notes, in that order.
        String message = String.format(
                getActivity().getString(R.string.holo_update_message), getString(R.string.app_name), notes);

        b.setTitle(String.format(getString(R.string.holo_meltavex_updat),
                getString(R.string.app_name))).setMessage(message)
                .setPositiveButton(R.string.update_button_update,
                        (dialog, id) -> onUpdateConfirm());
        if(!isUpdateCritical){
            b.setNegativeButton(R.string.btn_cancel,
                    (dialog, id) -> dismiss());
        }

        Dialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(isUpdateCritical){
            activity.finish();
        }
    }

    private void onUpdateConfirm() {
        //this call market
        try {
            // Tries the store app's URI first. If starting it throws, for example when nothing
            // handles that scheme, the same listing is opened as a web address instead.
            Intent launchNewIntent = new Intent(Intent.ACTION_VIEW);
            launchNewIntent.setData(Uri.parse("market://details?id=com.meltavex.storage"));
            startActivity(launchNewIntent);
        } catch (Exception e) {
            LogHelper.d("not find google play store on device");
            //this call browser
            Intent launchNewIntent = new Intent(Intent.ACTION_VIEW);
            launchNewIntent.setData(Uri
                    .parse("http://play.google.com/store/apps/details?id=com.meltavex.storage"));

            startActivity(launchNewIntent);
        }
        dismiss();
    }
}
