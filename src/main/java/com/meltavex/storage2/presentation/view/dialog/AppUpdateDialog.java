/*
 * Prompts the user to update the app and sends them to its store page. show builds the title from
 * the app name and picks the buttons. A mandatory update gets only an update button, and the
 * dialog cannot be dismissed by back or outside taps. Otherwise an update button and a cancel
 * button appear. onStart runs after the dialog is shown and puts its own listeners on the buttons,
 * so the update button runs onUpdateConfirm.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.LogHelper;

public class AppUpdateDialog extends BaseDialogFragment {

    public static void show(FragmentActivity activity, String text, boolean mustUpdate) {
        Builder builder = new BaseDialogFragment.Builder(activity)
                .title(
                        String.format(
                                activity.getString(R.string.holo_meltavex_updat),
                                activity.getString(com.meltavex.auth.R.string.app_name)))
                .message(text)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .cookie("must_update", mustUpdate);
        if (mustUpdate) {
            builder.okOnlyButton().okButton(R.string.update_button_update);
        } else {
            builder.okCancelButtons().okButton(R.string.update_button_update);
        }
        builder.show(new AppUpdateDialog());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The buttons exist only once the dialog is shown, which is why this wiring sits after
        // super.onStart.
        AlertDialog d = (AlertDialog) getDialog();
        if (cookies.getBoolean("must_update")) {
            d.setCancelable(false);
        }

        if (d != null) {
            // Setting a listener on the Button itself replaces the dialog's own click handling, so
            // the dialog no longer closes by itself. Each handler therefore calls dismiss.
            Button cancel = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancel != null) {
                cancel.setOnClickListener(v -> dismiss());
            }
            Button positive = d.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setOnClickListener(v -> onUpdateConfirm());
            }
        }
    }

    private void onUpdateConfirm() {
        // Tries the store app's market scheme first. If starting it throws, for example because no
        // activity handles the scheme, it falls back to the same page on the web.
        try {
            Intent intentMarket = new Intent(Intent.ACTION_VIEW);
            intentMarket.setData(Uri.parse("market://details?id=com.meltavex.storage"));
            startActivity(intentMarket);
        } catch (Exception activityNotFoundException) {
            LogHelper.d("not find google play store on device");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.meltavex.storage"));
            startActivity(intent);
        }
        dismiss();
    }
}
