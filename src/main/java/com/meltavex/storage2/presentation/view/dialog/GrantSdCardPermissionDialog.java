/*
 * Dialog asking the user to grant write permission for the SD card. Both show overloads build the
 * same dialog, one from a fragment and one from an activity, with an uppercased title, a summary
 * message and Next/Cancel buttons. doCustomViewSetup injects the helper and inflates the layout.
 * The confirm callback returned by getOnClickCallback then either requests the permission and logs
 * that, or logs a cancel.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.presentation.utils.Helper;

public class GrantSdCardPermissionDialog extends BaseDialogFragment {

    /**
     * Set by GrantSdCardPermissionDialog_MembersInjector; the confirm callback assumes injection
     * already ran in doCustomViewSetup.
     */
    Helper helper;

    /**
     * When withOk is false, no permission is requested and only the cancel event is logged.
     */
    private BaseDialogFragment.OnConfirmCallback onConfirmCallback = (withOk, text, cookies) -> {
        if (withOk) {
            // The hosting activity must be an AppCompatActivity, or this cast throws.
            helper.requestSdCardPermission((AppCompatActivity) getActivity());
            helper.logAnalyticsRequestSdCardPermissionEvent();
        } else
            helper.logAnalyticsCancelSdCardPermissionEvent();
    };

    /**
     * shows sd card write permission request dialog
     *
     * @param f parent fragment
     */
    public static void show(Fragment f) {
        // The title is uppercased in the default locale before it is passed to the builder.
        String title = f.getString(R.string.grant_write_permission).toUpperCase();

        new BaseDialogFragment.Builder(f)
                .title(title)
                .message(R.string.grant_write_permission_summary)
                .okCancelButtons()
                .okButton(R.string.btn_next)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new GrantSdCardPermissionDialog());
    }

    /**
     * Builds the same dialog as the fragment overload, for callers that only have an activity.
     */
    public static void show(FragmentActivity activity) {
        String title = activity.getString(R.string.grant_write_permission).toUpperCase();

        new BaseDialogFragment.Builder(activity)
                .title(title)
                .message(R.string.grant_write_permission_summary)
                .okCancelButtons()
                .okButton(R.string.btn_next)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new GrantSdCardPermissionDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        inject();

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grant_sd_card_permission_dialog, null);
        builder.setView(view);

        return true;
    }

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }
}
