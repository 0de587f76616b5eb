/*
 * Base activity that sets up a shared bundle singleton, the Controller and resources in onCreate.
 * It also gives subclasses a reusable progress dialog, a refresh that only runs when the network
 * check passes, and toolbar setup. refresh shows the dialog, asks the controller to refresh
 * everything, and hides the dialog from the completion callback, so showProgressDialog and
 * hideProgressDialog share the single progressDialog field.
 */
package com.meltavex.storage.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.meltavex.storage.OpusStorageBundle;
import com.meltavex.storage.R;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.download.ICallback;

public class StorageBaseActivity extends StoBasicActivity {

    protected OpusStorageBundle bundle = OpusStorageBundle.getInstance();
    protected Context context;
    protected Controller controller = null;
    protected Resources res;
    protected ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this activity itself; refresh passes it to both the network check and the
        // controller.
        this.context = this;
        this.controller = Controller.getInstance(getContentResolver());
        this.res = getResources();
    }

    /**
     * refresh all data through the controller while a progress dialog is shown
     */
    public void refresh(final ICallback callback) {
        // When the check reports no network, no dialog is shown and the caller's callback is never
        // run.
        if (DownloadHelper.isMobileNetworkAvailable(context)) {
            showProgressDialog();

            controller.refreshAll(context, new ICallback() {
                @Override
                public void execute() {
                    // The caller's callback runs before the dialog is dismissed; a null callback
                    // is allowed.
                    if (callback != null) callback.execute();

                    hideProgressDialog();
                }
            });
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(getString(R.string.init));
    }

    protected void showProgressDialog(String msg) {
        // One dialog is reused across calls; a second call only replaces the message instead of
        // stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes the next show build a fresh dialog.
            progressDialog = null;
        }
    }

    protected void initToolbar(int titleRes) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(titleRes);
    }
}
