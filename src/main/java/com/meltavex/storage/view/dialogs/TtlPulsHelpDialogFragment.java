package com.meltavex.storage.view.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.config.server.ServerConfig;

import javax.inject.Inject;

/**
 * Explains the time-to-live-plus option of a share.
 */
public class TtlPulsHelpDialogFragment extends MeltaVexDialogFragement {

    @Inject
    ServerConfig mServerConfig;

    @Override
    protected void injectDependencies() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(mActivity)
                .setTitle(R.string.ttl_plus_help_title)
                .setMessage(R.string.ttl_plus_help_message)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
